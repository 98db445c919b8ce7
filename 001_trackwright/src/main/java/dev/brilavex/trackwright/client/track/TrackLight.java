package dev.brilavex.trackwright.client.track;

import java.util.function.ToIntFunction;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;

/**
 * Light for track geometry sampled inside a solid block.
 */
public final class TrackLight {

    private static final int REACH = 2;

    private TrackLight() {}

    /**
     * If {@code pos} is a solid-render block, returns the brightest of {@code light} and the light of
     * the nearest non-solid block within {@link #REACH} blocks in each direction; otherwise
     * {@code light} unchanged.
     */
    public static int insideSolidBlock(BlockAndTintGetter level, BlockPos pos, int light,
        ToIntFunction<BlockPos> lightAt) {
        // Light is only changed for solid-render blocks.
        if (!level.getBlockState(pos).isSolidRender(level, pos)) {
            return light;
        }
        // Block and sky light are maximised separately
        int brightest = light;
        for (Direction direction : Direction.values()) {
            // In each direction the search stops at the first non-solid block; a direction solid
            // at both steps adds nothing.
            for (int step = 1; step <= REACH; step++) {
                BlockPos open = pos.relative(direction, step);
                if (!level.getBlockState(open).isSolidRender(level, open)) {
                    brightest = brighter(brightest, lightAt.applyAsInt(open));
                    break;
                }
            }
        }
        return brightest;
    }

    private static int brighter(int first, int second) {
        // Block and sky are maximised separately, so (block 10, sky 3) and (block 2, sky 15) give
        // (10, 15), which neither sample has.
        return LightTexture.pack(Math.max(LightTexture.block(first), LightTexture.block(second)),
            Math.max(LightTexture.sky(first), LightTexture.sky(second)));
    }
}
