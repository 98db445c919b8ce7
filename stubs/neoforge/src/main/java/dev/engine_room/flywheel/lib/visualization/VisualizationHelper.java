// Stand-in for Flywheel's VisualizationHelper: queues a block entity's visual for an update. The stand-in draws
// nothing, so there is no visual to update.
package dev.engine_room.flywheel.lib.visualization;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class VisualizationHelper {
    public static void queueUpdate(BlockEntity blockEntity) {
    }
}
