package dev.brilavex.trackwright.client.track;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import dev.engine_room.flywheel.lib.visualization.VisualizationHelper;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side bookkeeping for track connections whose first end lies in a chunk that is not loaded:
 * such connections are drawn from their other end, and the visuals involved are updated when track
 * chunks load or unload.
 */
public final class FarEnd {

    /** Positions of track block entities whose visuals should be updated on the next refresh. */
    private static final Set<BlockPos> STALE = new HashSet<>();

    /** Positions of track block entities that have loaded since the last refresh. */
    private static final Set<BlockPos> LOADED = new HashSet<>();

    private FarEnd() {}

    /**
     * Whether the chunk of the connection's first end is not loaded in the client level.
     */
    public static boolean firstEndUnloaded(Level level, BezierConnection connection) {
        // Only the client's current level is checked; any other level is treated as loaded.
        if (level != Minecraft.getInstance().level) {
            return false;
        }

        BlockPos first = connection.getKey();
        // Block coordinates are turned into chunk coordinates, so x = -1 gives chunk -1 and x = 31
        // gives chunk 1.
        return !level.getChunkSource()
            .hasChunk(SectionPos.blockToSectionCoord(first.getX()), SectionPos.blockToSectionCoord(first.getZ()));
    }

    /**
     * Whether the connection's first end would not be drawn: its chunk is not loaded, it is beyond the
     * block entity renderer's view distance, or its section is not well inside the render distance.
     */
    public static boolean firstEndHidden(Level level, BezierConnection connection) {
        if (level != Minecraft.getInstance().level) {
            return false;
        }
        if (firstEndUnloaded(level, connection)) {
            return true;
        }

        BlockEntityRenderDispatcher dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        Camera view = dispatcher.camera;
        BlockEntity drawn = level.getBlockEntity(connection.bePositions.getFirst());
        BlockEntityRenderer<BlockEntity> renderer = view != null && drawn != null ? dispatcher.getRenderer(drawn) : null;
        // Without a camera, a block entity at the first position or a renderer, the end is treated
        // as visible.
        if (renderer == null) {
            return false;
        }
        Vec3 camera = view.getPosition();
        BlockPos first = connection.getKey();
        if (!Vec3.atCenterOf(first).closerThan(camera, renderer.getViewDistance())) {
            return true;
        }

        // One chunk short of the render distance, measured in sections from the camera
        int sure = Minecraft.getInstance().options.getEffectiveRenderDistance() - 1;
        long dx = SectionPos.blockToSectionCoord(first.getX()) - SectionPos.posToSectionCoord(camera.x);
        long dz = SectionPos.blockToSectionCoord(first.getZ()) - SectionPos.posToSectionCoord(camera.z);
        // Compared as squared section distances in long; with dx = 8 and dz = 8, 128 >= 121, so
        // the end counts as hidden.
        return dx * dx + dz * dz >= (long) sure * sure;
    }

    /**
     * Marks the other ends of an unloading track block entity's connections for a visual update.
     */
    public static void endUnloaded(BlockEntity blockEntity) {
        if (blockEntity instanceof TrackBlockEntity be) {
            // Connection keys are the positions of the other ends; ClientChunkCacheMixin also
            // reports here for chunks a resize drops.
            STALE.addAll(be.getConnections().keySet());
        }
    }

    /**
     * Remembers a loaded track block entity so that its connections' other ends get updated on the
     * next {@link #refresh}.
     */
    public static void endLoaded(BlockEntity blockEntity) {
        if (blockEntity instanceof TrackBlockEntity) {
            // Only the position is kept. The block entity is looked up again at refresh, so one
            // that is gone by then is skipped.
            LOADED.add(blockEntity.getBlockPos());
        }
    }

    /**
     * Queues visual updates for all marked track block entities present in the current level, then
     * forgets every mark.
     */
    public static void refresh(Minecraft mc) {
        // Nothing marked: no level lookups this time.
        if (STALE.isEmpty() && LOADED.isEmpty()) {
            return;
        }

        ClientLevel level = mc.level;
        if (level != null) {
            // The other ends of newly loaded tracks need updating too
            for (BlockPos pos : LOADED) {
                // Other ends of newly loaded tracks are added to STALE before the update loop, so
                // they are updated in this same refresh.
                if (level.getBlockEntity(pos) instanceof TrackBlockEntity be) {
                    STALE.addAll(be.getConnections().keySet());
                }
            }
            for (BlockPos pos : STALE) {
                if (level.getBlockEntity(pos) instanceof TrackBlockEntity be) {
                    VisualizationHelper.queueUpdate(be);
                }
            }
        }
        // Marks are cleared even when there is no level, so they never carry over into the next
        // level.
        STALE.clear();
        LOADED.clear();
    }

    /** Forgets all marks. */
    public static void reset() {
        STALE.clear();
        LOADED.clear();
    }
}
