package dev.brilavex.trackwright.track;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackShape;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Stand-in track states for a placement's start when the client has not loaded its chunk,
 * built from the held track item and its {@code TRACK_CONNECTING_FROM} component.
 */
public final class UnloadedStart {
    private static final double TOLERANCE = 0.001D;

    private UnloadedStart() {
    }

    /**
     * The start state to use. Only the client substitutes one: when the start's chunk is not
     * loaded and the found state is not a track, the held item's track block is shaped to the
     * recorded axis and normal.
     */
    public static BlockState startState(final Level level, final BlockPos start, final BlockState found, final ItemStack held) {
        // The server always keeps the found state. A state with HAS_BE is already a track.
        if (!level.isClientSide() || found.hasProperty(TrackBlock.HAS_BE)) {
            return found;
        }
        // The chunk is looked up by chunk coordinates derived from the block coordinates.
        final boolean loaded = level.getChunkSource().hasChunk(SectionPos.blockToSectionCoord(start.getX()), SectionPos.blockToSectionCoord(start.getZ()));
        if (loaded) {
            return found;
        }

        final ConnectingFrom from = held.get(AllDataComponents.TRACK_CONNECTING_FROM);
        // The recorded axis and normal only describe the start when the recorded position is this
        // one.
        if (from != null && start.equals(from.pos())) {
            final BlockState madeUp = stateFor(held, from.axis(), from.normal());
            // With no track block held or no fitting shape, the found state is kept.
            if (madeUp != null) {
                return madeUp;
            }
        }
        return found;
    }

    /**
     * On the client, the first end at the start cell gets the start's track state when its
     * chunk is not loaded; otherwise the found state stays.
     */
    public static BlockState extentState(final Level level, final BlockPos position, final BlockState found, final boolean firstEnd, final BlockPos anchor, final BlockState anchorState) {
        // The substitute only applies to the first end on the anchor cell, and only when the
        // anchor's state is a track.
        if (!firstEnd || !level.isClientSide() || !position.equals(anchor) || !anchorState.hasProperty(TrackBlock.HAS_BE)) {
            return found;
        }
        if (level.getChunkSource().hasChunk(SectionPos.blockToSectionCoord(position.getX()), SectionPos.blockToSectionCoord(position.getZ()))) {
            return found;
        }
        return anchorState;
    }

    /**
     * The held track block's state for the given axis and normal, or null when the held item
     * is not a track block or no shape fits.
     */
    public static @Nullable BlockState stateFor(final ItemStack held, final Vec3 axis, final Vec3 normal) {
        if (!(held.getItem() instanceof final BlockItem blockItem) || !(blockItem.getBlock() instanceof final TrackBlock trackBlock)) {
            return null;
        }
        final TrackShape shape = UnloadedStart.shapeFor(axis, normal);
        if (shape == null) {
            return null;
        }
        // HAS_BE is set so callers treat the made-up state as a track with a block entity.
        return trackBlock.defaultBlockState().setValue(TrackBlock.SHAPE, shape).setValue(TrackBlock.HAS_BE, true);
    }

    /**
     * A single-axis, non-portal track shape parallel to the axis. One whose normal also
     * matches wins; otherwise the first parallel one, or null when none is parallel.
     */
    public static @Nullable TrackShape shapeFor(final Vec3 axis, final Vec3 normal) {
        // This compares squared length, so axes shorter than about 0.032 count as zero.
        if (axis.lengthSqr() < TOLERANCE) {
            return null;
        }
        final Vec3 direction = axis.normalize();
        // A zero normal falls back to straight up.
        final Vec3 up = normal.lengthSqr() < TOLERANCE ? new Vec3(0.0D, 1.0D, 0.0D) : normal.normalize();
        TrackShape parallelOnly = null;
        for (final TrackShape shape : TrackShape.values()) {
            final List<Vec3> axes = shape.getAxes();
            // Crossings carry several axes and are skipped, as are NONE and portal shapes.
            if (shape == TrackShape.NONE || shape.isPortal() || axes.size() != 1) {
                continue;
            }
            final Vec3 candidate = axes.getFirst().normalize();
            // |dot| near 1 accepts the shape's axis in either direction.
            if (Math.abs(Math.abs(candidate.dot(direction)) - 1.0D) > TOLERANCE) {
                continue;
            }
            // The first shape in enum order whose normal matches is returned.
            if (shape.getNormal().distanceTo(up) < TOLERANCE) {
                return shape;
            }
            if (parallelOnly == null) {
                parallelOnly = shape;
            }
        }
        return parallelOnly;
    }
}
