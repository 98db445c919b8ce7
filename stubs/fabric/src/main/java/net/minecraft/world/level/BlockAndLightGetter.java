// Stand-in for Minecraft's BlockAndLightGetter: reads blocks (and, in the game, light).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAndLightGetter {
    BlockState getBlockState(BlockPos pos);
}
