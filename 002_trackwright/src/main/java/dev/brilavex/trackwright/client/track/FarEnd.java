package dev.brilavex.trackwright.client.track;

import com.zurrtum.create.client.flywheel.lib.visualization.VisualizationHelper;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Visibility bookkeeping for the first end of a track connection ({@link BezierConnection#getKey()}), plus a set of
 * track positions whose visuals should be updated on the next {@link #refresh}.
 */
public final class FarEnd {
    /**
     * A plain HashSet with no locking, so endChanged, refresh and reset have to run on one thread.
     */
    private static final Set<BlockPos> STALE = new HashSet<>();

    private FarEnd() {
    }

    /** True when the chunk holding the connection's first end is not loaded. */
    public static boolean firstEndUnloaded(Level level, BezierConnection connection) {
        BlockPos first = connection.getKey();
        // hasChunk takes chunk coordinates, so the block coordinate is shifted first; for example,
        // x=35 is chunk 2.
        return !level.getChunkSource().hasChunk(SectionPos.blockToSectionCoord(first.getX()), SectionPos.blockToSectionCoord(first.getZ()));
    }

    /** Hidden when the first end's chunk is unloaded, when it lies beyond {@code viewDistance}, or when it is near the
     * edge of the render distance. */
    public static boolean firstEndHidden(Level level, BezierConnection connection, Vec3 camera, int viewDistance) {
        if (firstEndUnloaded(level, connection)) {
            return true;
        }
        BlockPos first = connection.getKey();
        // viewDistance is in blocks, measured from the block centre to the camera.
        if (!Vec3.atCenterOf(first).closerThan(camera, viewDistance)) {
            return true;
        }
        // Treat the first end as hidden once its section is within one section of the render distance edge
        int sure = Minecraft.getInstance().options.getEffectiveRenderDistance() - 1;
        // Squared section distances are compared as long. With render distance 12 the limit is 11,
        // so dx=8 and dz=8 give 128 >= 121, which is hidden. A render distance of 1 makes every
        // first end hidden.
        long dx = SectionPos.blockToSectionCoord(first.getX()) - SectionPos.posToSectionCoord(camera.x);
        long dz = SectionPos.blockToSectionCoord(first.getZ()) - SectionPos.posToSectionCoord(camera.z);
        return dx * dx + dz * dz >= (long) sure * sure;
    }

    /** Marks the connection targets of a changed track block entity for a visual update on the next refresh. */
    public static void endChanged(BlockEntity blockEntity) {
        if (blockEntity instanceof TrackBlockEntity track) {
            // Marks the positions this track connects to; the changed block's own position is not
            // marked.
            STALE.addAll(track.getConnections().keySet());
        }
    }

    /** Queues a visual update for every marked position that still holds a track block entity, then clears the
     * marks. */
    public static void refresh(Minecraft mc) {
        // Skips the level lookup when nothing is marked.
        if (STALE.isEmpty()) {
            return;
        }
        ClientLevel level = mc.level;
        if (level != null) {
            for (BlockPos pos : STALE) {
                // Positions that no longer hold a track block entity are dropped.
                if (level.getBlockEntity(pos) instanceof TrackBlockEntity track) {
                    VisualizationHelper.queueUpdate(track);
                }
            }
        }
        // Cleared even when there is no level, so marks never carry into the next one.
        STALE.clear();
    }

    /** Forgets all marked positions. */
    public static void reset() {
        STALE.clear();
    }
}
