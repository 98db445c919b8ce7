// Stand-in for Minecraft's LevelRenderer: the packed light at a block. There is no light engine here: a cell that is not
// solid sees the whole sky, a solid one gets no light.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        return LightTexture.pack(0, level.getBlockState(pos).isSolidRender(level, pos) ? 0 : 15);
    }
}
