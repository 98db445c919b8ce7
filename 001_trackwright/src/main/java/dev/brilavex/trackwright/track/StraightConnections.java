package dev.brilavex.trackwright.track;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

// Geometry helpers for level, straight track connections laid along a grid line.
public final class StraightConnections {

	/**
	 * Two 128ths of a block (0.015625), the slack allowed when comparing stored axis, normal and
	 * position values.
	 */
	private static final double TOLERANCE = 2 / 128f;
	private static final double FLAT = 1 / 16f; // 1 pixel

	// How far past the span the scan looks for posts whose straights could reach into it.
	private static final int SCAN_REACH = 128;

	private StraightConnections() {}

	/**
	 * True when the connection is a level straight: both starts at one height, flat axes, matching
	 * normals, headings pointing at each other, and the second start lying straight ahead of the first.
	 */
	public static boolean isFlatStraight(@Nullable BezierConnection connection) {
		if (connection == null) return false;

		Vec3 p1 = connection.starts.getFirst(), p2 = connection.starts.getSecond();
		if (Math.abs(p1.y - p2.y) > FLAT) return false;

		// Any vertical component in an axis means a slope.
		Vec3 a1 = connection.axes.getFirst(), a2 = connection.axes.getSecond();
		if (Math.abs(a1.y) > TOLERANCE || Math.abs(a2.y) > TOLERANCE) return false;

		if (connection.normals.getFirst().distanceTo(connection.normals.getSecond()) > TOLERANCE) return false;

		// The two ends must head towards each other.
		Vec3 xz1 = horizontalUnit(a1);
		Vec3 xz2 = horizontalUnit(a2);
		if (xz1 == null || xz2 == null) return false;
		if (xz1.distanceTo(xz2.scale(-1)) > TOLERANCE) return false;

		// The second start has to lie ahead of the first ...
		double dx = p2.x - p1.x, dz = p2.z - p1.z;
		// The offset projected onto the first heading must be positive; a second start level with
		// or behind the first fails.
		if (dx * xz1.x + dz * xz1.z < TOLERANCE) return false;
		// ... and on the line through both headings, not off to the side.
		if (Math.abs(dx * xz1.z - dz * xz1.x) >= TOLERANCE) return false;
		if (Math.abs(dx * xz2.z - dz * xz2.x) >= TOLERANCE) return false;
		return true;
	}

	private static @Nullable Vec3 horizontalUnit(Vec3 axis) {
		double length = Math.sqrt(axis.x * axis.x + axis.z * axis.z);
		if (length < TOLERANCE) return null; // no horizontal component
		return new Vec3(axis.x / length, 0, axis.z / length);
	}

	/** A grid ray out from a post, moving one block (straight or diagonal) per step. */
	public record Line(BlockPos origin, int stepX, int stepZ) {

		/** The position the given number of steps along this ray. */
		public BlockPos at(int step) {
			return origin.offset(stepX * step, 0, stepZ * step);
		}

		/** The number of steps a position lies along this ray, or null when it is off it. */
		public @Nullable Integer stepOf(BlockPos pos) {
			if (pos.getY() != origin.getY()) return null;
			int dx = pos.getX() - origin.getX(), dz = pos.getZ() - origin.getZ();
			// Steps are -1, 0 or 1, so multiplying by the step gives the same as dividing. On a
			// diagonal (1, -1), the offset (3, -3) gives step 3.
			int step = stepX != 0 ? dx * stepX : dz * stepZ;
			if (dx != stepX * step || dz != stepZ * step) return null; // beside rather than along
			return step;
		}
	}

	/** The grid ray from origin along a level axis, or null when the axis is sloped, off the grid or
	 *  longer than one block per step. */
	public static @Nullable Line line(BlockPos origin, Vec3 axis) {
		if (Math.abs(axis.y) > TOLERANCE) return null;

		// Each component must already be close to -1, 0 or 1. A normalised diagonal such as
		// (0.707, 0, 0.707) rounds to 1 but misses by 0.29, so it returns null.
		long stepX = Math.round(axis.x), stepZ = Math.round(axis.z);
		if (Math.abs(axis.x - stepX) > TOLERANCE || Math.abs(axis.z - stepZ) > TOLERANCE) return null;
		if (Math.abs(stepX) > 1 || Math.abs(stepZ) > 1 || (stepX == 0 && stepZ == 0)) return null;

		return new Line(origin, (int) stepX, (int) stepZ);
	}

	/**
	 * Whether an existing flat straight along this line shares more than an end with the span from
	 * `from` to `to`. The connection between endA and endB, when both are given, is ignored.
	 */
	public static boolean overlapsStraight(Level level, Line line, int from, int to,
		@Nullable BlockPos endA, @Nullable BlockPos endB) {

		// An empty span cannot overlap anything.
		if (from > to) return false;

		// This checks 2 × 128 + (to - from + 1) positions, so a straight longer than 128 steps
		// starting beyond that is not found.
		for (int step = from - SCAN_REACH; step <= to + SCAN_REACH; step++) {
			BlockPos pos = line.at(step);
			// Positions in unloaded chunks are skipped, so straights there are never reported.
			if (!level.hasChunkAt(pos)) continue;
			BlockState state = level.getBlockState(pos);
			if (!(state.getBlock() instanceof ITrackBlock)) continue;
			if (!state.hasProperty(TrackBlock.HAS_BE) || !state.getValue(TrackBlock.HAS_BE)) continue;
			if (!(level.getBlockEntity(pos) instanceof TrackBlockEntity be)) continue;

			for (BezierConnection connection : be.getConnections().values()) {
				if (!isFlatStraight(connection)) continue;
				BlockPos other = connection.getKey();

				if (endA != null && endB != null && ((pos.equals(endA) && other.equals(endB)) ||
						(pos.equals(endB) && other.equals(endA)))) continue;

				Integer otherStep = line.stepOf(other);
				if (otherStep == null) continue;

				// Only the connection's interior counts, so one that merely shares an end does not overlap.
				int lo = Math.min(step, otherStep), hi = Math.max(step, otherStep);
				// A straight from step 2 to 6 has interior 3..5. It does not overlap span 6..10
				// because 6 > 5, but it does overlap span 5..10.
				if (Math.max(lo + 1, from) <= Math.min(hi - 1, to)) return true;
			}
		}
		return false;
	}
}
