package dev.brilavex.trackwright.track;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackPlacement;
import com.simibubi.create.content.trains.track.TrackShape;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

//
// Client-side stand-ins for the first post of a track connection whose chunk this client has not
// loaded: the post's state is rebuilt from the connecting-from data on the held track item.
//
public final class UnloadedStart {
	private static final double TOLERANCE = 0.001;

	private UnloadedStart() {}

	/** The state to use for the start post: on the client, an unloaded start is stood in for by a
	 *  track state built from the held stack's connecting-from data. */
	public static BlockState startState(Level level, BlockPos pos, BlockState found, ItemStack stack) {
		if (!level.isClientSide()) return found;
		// A state that already has the post property is used as found.
		if (found.hasProperty(TrackBlock.HAS_BE)) return found;
		// When the chunk is loaded, the found state is the real one and is kept.
		if (level.getChunkSource().hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()))) return found;

		TrackPlacement.ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
		// Only the exact post the held stack is connecting from is rebuilt.
		if (from == null || !pos.equals(from.pos())) return found;

		BlockState made = stateFor(stack, from.axis(), from.normal());
		// Falls back to the found state when the stack is not track or no shape fits the axis.
		return made != null ? made : found;
	}

	/**
	 * The state to use for an end of the connection: on the client, the first end at an unloaded
	 * start post reuses the start state; everything else keeps what was found.
	 */
	public static BlockState extentState(Level level, BlockPos pos, BlockState found, boolean firstEnd, BlockPos start, BlockState startState) {
		if (!level.isClientSide() || !firstEnd) return found;
		if (!pos.equals(start)) return found;
		if (!startState.hasProperty(TrackBlock.HAS_BE)) return found;
		// The start state is reused only while the chunk is still unloaded and the start state is
		// a track post.
		if (level.getChunkSource().hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()))) return found;
		return startState;
	}

	public static @Nullable BlockState stateFor(ItemStack stack, Vec3 axis, Vec3 normal) {
		if (!(stack.getItem() instanceof BlockItem item)) return null;
		if (!(item.getBlock() instanceof TrackBlock track)) return null;

		TrackShape shape = shapeFor(axis, normal);
		if (shape == null) return null;

		return track.defaultBlockState()
			.setValue(TrackBlock.SHAPE, shape)
			.setValue(TrackBlock.HAS_BE, true);
	}

	// The single-axis shape running along the axis, preferring one whose normal matches; otherwise
	// the first parallel one found.
	public static @Nullable TrackShape shapeFor(Vec3 axis, Vec3 normal) {
		// A squared length under 0.001, which is a length under about 0.032, counts as no axis at
		// all.
		if (axis.lengthSqr() < TOLERANCE) return null;
		Vec3 unitAxis = axis.normalize();
		// A near-zero normal is taken as straight up.
		Vec3 unitNormal = normal.lengthSqr() < TOLERANCE ? new Vec3(0, 1, 0) : normal.normalize();

		TrackShape fallback = null;
		for (TrackShape shape : TrackShape.values()) {
			List<Vec3> axes = shape.getAxes();
			if (shape == TrackShape.NONE || shape.isPortal() || axes.size() != 1) continue;

			Vec3 shapeAxis = axes.getFirst().normalize();
			// The shape's axis may point either way along the given axis; the absolute dot product
			// must be within 0.001 of 1.
			if (Math.abs(Math.abs(shapeAxis.dot(unitAxis)) - 1) > TOLERANCE) continue;

			if (shape.getNormal().distanceTo(unitNormal) < TOLERANCE) return shape;
			if (fallback == null) fallback = shape;
		}
		return fallback;
	}
}
