// Stand-in for Minecraft's BlockEntityRenderer: draws a kind of block entity up to a distance.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    default int getViewDistance() {
        return 64;
    }
}
