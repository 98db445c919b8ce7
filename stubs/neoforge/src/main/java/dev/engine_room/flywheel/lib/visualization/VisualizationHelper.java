// Stand-in for Flywheel's VisualizationHelper: block entities whose visuals wait for an update.
package dev.engine_room.flywheel.lib.visualization;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class VisualizationHelper {
    public static final Set<BlockEntity> QUEUED = new LinkedHashSet<>();

    /**
     * Only adds the block entity to QUEUED; Flywheel hands it to the level's visualization
     * manager.
     */
    public static void queueUpdate(BlockEntity blockEntity) {
        QUEUED.add(blockEntity);
    }
}
