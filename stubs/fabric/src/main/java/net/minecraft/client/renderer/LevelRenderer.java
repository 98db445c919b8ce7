// Stand-in for Minecraft 26.1's LevelRenderer: the packed light at a block (block light from bit 4, sky light from bit
// 20). There is no light engine here: a cell that is not solid sees the whole sky, a solid one gets no light.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndLightGetter;

public class LevelRenderer {
    public static int getLightCoords(BlockAndLightGetter level, BlockPos pos) {
        return level.getBlockState(pos).isSolidRender() ? 0 : 15 << 20;
    }
}
