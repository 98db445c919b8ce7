package dev.brilavex.trackwright.actors;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.drill.DrillMovementBehaviour;
import com.simibubi.create.content.trains.entity.CarriageContraption;

import dev.brilavex.trackwright.config.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Lets a drill on a train cut the whole face around it rather than only the block it enters, by
 * queueing the neighbouring cells in the drill's context data and handing them to the drill one
 * at a time.
 */
public final class DrillFace {

	/**
	 * Context data key holding the queued cells as packed positions, nearest first.
	 */
	public static final String QUEUE = "TrackwrightFaceQueue";

	// keys of the drill's own break state in its context data
	private static final String BREAKING_POS = "BreakingPos";
	private static final String WAITING_TICKS = "WaitingTicks";
	private static final String PROGRESS = "Progress";

	// the drill's position at the last visit, kept apart from the queue so clearing the queue
	// leaves it
	private static final String PREVIOUS = "TrackwrightFacePrevious";

	/**
	 * Five offsets on each axis give 25 samples per plane, spanning 0.9 blocks across.
	 */
	private static final double REACH = 0.45;
	// offsets across the face, sampled on both axes
	private static final double[] ACROSS = { -REACH, -REACH / 2, 0, REACH / 2, REACH };
	/**
	 * At this step a one block move is sampled at 5 planes (0, 0.25, 0.5, 0.75, 1), which is 125
	 * points.
	 */
	private static final double STEP = 0.25;
	/**
	 * Caps the work per visit. A 4 block sweep is 16 steps, 17 planes and 425 samples; anything
	 * longer samples only the present position.
	 */
	private static final double MAX_SWEEP = 4;
	// below this squared distance the drill counts as standing still
	private static final double STILL_SQR = 0.1 * 0.1;
	// cells further than three blocks from the drill are dropped
	private static final double MAX_DISTANCE_SQR = 3.0 * 3.0;

	private DrillFace() {}

	/**
	 * Whether full face drilling applies: a drill on a train, on the server, with the setting on.
	 */
	public static boolean applies(Object behaviour, MovementContext context) {
		// The FACING check guards getValue in cells, which throws for a state without that
		// property.
		return behaviour instanceof DrillMovementBehaviour
			&& context.contraption instanceof CarriageContraption
			&& context.world != null && !context.world.isClientSide()
			&& context.position != null && context.rotation != null
			&& context.state.hasProperty(DirectionalKineticBlock.FACING)
			&& ServerConfig.get().trainDrillsFullFace();
	}

	/** Runs after the drill enters a block, queueing the face cells swept since the last visit. */
	public static void afterVisit(BlockBreakingMovementBehaviour behaviour, MovementContext context, BlockPos entered) {
		if (!applies(behaviour, context))
			return;

		CompoundTag data = context.data;
		Vec3 now = context.position;
		Vec3 before = previous(data);
		// the sweep continues from the last position only when it is close and the drill has
		// either stood still or moved forward along its motion
		boolean carried = before != null && before.distanceTo(now) <= MAX_SWEEP
			&& (before.distanceToSqr(now) < STILL_SQR || now.subtract(before).dot(context.motion) > 0);
		// stored as raw bits so the exact position survives
		data.putLongArray(PREVIOUS, new long[] {
			Double.doubleToLongBits(now.x),
			Double.doubleToLongBits(now.y),
			Double.doubleToLongBits(now.z)
		});

		// Without a carried sweep the old queue is not merged, so the write below replaces it.
		Set<BlockPos> gathered = new LinkedHashSet<>(cells(context, entered, carried ? before : null));

		// cells still queued from earlier visits stay queued behind this visit's cells
		if (carried) {
			for (long packed : data.getLongArray(QUEUE)) {
				BlockPos cell = BlockPos.of(packed);
				// The entered block is already the drill's own target, so it is not queued again.
				if (!cell.equals(entered))
					gathered.add(cell);
			}
		}

		List<BlockPos> kept = new ArrayList<>();
		for (BlockPos cell : gathered) {
			// Cells whose centre lies over three blocks away (squared distance 9) are dropped.
			if (cell.distToCenterSqr(now) <= MAX_DISTANCE_SQR)
				kept.add(cell);
		}

		if (kept.isEmpty()) {
			// Removing the key makes afterTick return at once.
			clear(data);
			return;
		}

		// nearer first
		kept.sort((a, b) -> Double.compare(a.distToCenterSqr(now), b.distToCenterSqr(now)));
		long[] out = new long[kept.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = kept.get(i).asLong();
		data.putLongArray(QUEUE, out);
	}

	/**
	 * Runs after the drill's tick. Once the drill is idle, hands it the next breakable queued cell
	 * and stalls the contraption for it; clears the queue if full face drilling no longer applies.
	 */
	public static void afterTick(BlockBreakingMovementBehaviour behaviour, MovementContext context) {
		CompoundTag data = context.data;
		if (!data.contains(QUEUE))
			return;

		if (!applies(behaviour, context)) {
			clear(data);
			return;
		}
		// While the drill's waiting counter is set, nothing is handed over.
		if (data.contains(WAITING_TICKS))
			return;
		// a break in progress, or a target that can still be broken, is left to the drill
		if (data.contains(BREAKING_POS)) {
			if (data.contains(PROGRESS) || !stuck(behaviour, context))
				return;
			// the target can no longer be broken, so it is dropped
			data.remove(BREAKING_POS);
		}

		long[] queue = data.getLongArray(QUEUE);
		Level level = context.world;
		int next = 0;
		BlockPos answer = null;
		// Every cell scanned, up to and including the one handed over, leaves the queue. Cells
		// skipped as too far, unloaded or unbreakable are not retried.
		while (next < queue.length && answer == null) {
			BlockPos cell = BlockPos.of(queue[next++]);
			// the drill may have moved on since the cell was queued
			if (cell.distToCenterSqr(context.position) > MAX_DISTANCE_SQR)
				continue;
			if (!level.isLoaded(cell))
				continue;

			BlockState state = level.getBlockState(cell);
			if (TrainActors.canBreak(behaviour, context, level, cell, state, behaviour.canBreak(level, cell, state)))
				answer = cell;
		}

		// Removing the key once the queue is spent makes later ticks return at the contains check.
		if (next >= queue.length)
			data.remove(QUEUE);
		else
			data.putLongArray(QUEUE, Arrays.copyOfRange(queue, next, queue.length));

		if (answer != null) {
			data.put(BREAKING_POS, NbtUtils.writeBlockPos(answer));
			context.stall = true;
		}
	}

	/**
	 * Whether the drill's current target is unloaded or can no longer be broken.
	 */
	private static boolean stuck(BlockBreakingMovementBehaviour behaviour, MovementContext context) {
		// Only called when BREAKING_POS is present.
		BlockPos pos = NBTHelper.readBlockPos(context.data, BREAKING_POS);
		Level level = context.world;
		if (!level.isLoaded(pos))
			return true;
		BlockState state = level.getBlockState(pos);
		return !TrainActors.canBreak(behaviour, context, level, pos, state, behaviour.canBreak(level, pos, state));
	}

	@Nullable
	private static Vec3 previous(CompoundTag data) {
		long[] raw = data.getLongArray(PREVIOUS);
		// Missing or malformed data yields null, which makes the next visit a fresh sweep.
		if (raw.length != 3)
			return null;
		return new Vec3(
			Double.longBitsToDouble(raw[0]),
			Double.longBitsToDouble(raw[1]),
			Double.longBitsToDouble(raw[2]));
	}

	/**
	 * The cells the drill face sweeps from {@code from} to its present position, nearest first,
	 * leaving out {@code entered}. Only the present position is sampled when {@code from} is null
	 * or too far away.
	 */
	public static List<BlockPos> cells(MovementContext context, BlockPos entered, @Nullable Vec3 from) {
		Direction facing = context.state.getValue(DirectionalKineticBlock.FACING);
		Vec3 forward = Vec3.atLowerCornerOf(facing.getNormal());

		// two axes spanning the face, perpendicular to the facing
		Direction.Axis mount = facing.getAxis() == Direction.Axis.Y
			? Direction.EAST.getAxis() : Direction.UP.getAxis();
		Vec3 upward = Vec3.atLowerCornerOf(Direction.get(Direction.AxisDirection.POSITIVE, mount).getNormal());
		Vec3 aside = forward.cross(upward);

		Vec3 horizontal = context.rotation.apply(upward).normalize();
		Vec3 vertical = context.rotation.apply(aside).normalize();

		Vec3 to = context.position;
		if (from == null || from.distanceTo(to) > MAX_SWEEP)
			from = to;

		// one sample every STEP along the way
		int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) / STEP));
		Set<BlockPos> out = new LinkedHashSet<>();
		for (int i = 0; i <= steps; i++) {
			Vec3 plane = from.lerp(to, (double) i / steps);
			for (double a : ACROSS) {
				for (double b : ACROSS) {
					// containing floors each coordinate, so a sample at -0.2 falls in cell -1.
					BlockPos cell = BlockPos.containing(plane.add(horizontal.scale(a)).add(vertical.scale(b)));
					if (!cell.equals(entered))
						out.add(cell);
				}
			}
		}

		List<BlockPos> list = new ArrayList<>(out);
		list.sort((a, b) -> Double.compare(a.distToCenterSqr(to), b.distToCenterSqr(to)));
		return list;
	}

	/**
	 * PREVIOUS is kept, so the next visit can still continue the sweep.
	 */
	public static void clear(CompoundTag data) {
		data.remove(QUEUE);
	}

	/**
	 * Clears the queue together with the remembered position, so the next sweep starts fresh.
	 */
	public static void reset(CompoundTag data) {
		clear(data);
		data.remove(PREVIOUS);
	}
}
