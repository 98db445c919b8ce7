package dev.brilavex.trackwright.client.track;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.BlockAndLightGetter;

/**
 * Lighting for track geometry that sits inside solid blocks: such a position has no usable light of its own, so the
 * light of nearby open positions is used instead.
 */
public final class TrackLight {
    // How many blocks in each direction to look for an open position
    private static final int REACH = 2;

    private TrackLight() {
    }

    /** The light to use at {@code pos}: when {@code pos} is inside a solid block, the brightest of {@code light} and
     * the first open position found in each direction within reach. */
    public static int insideSolidBlock(BlockAndLightGetter level, BlockPos pos, int light, ToIntFunction<BlockPos> lightAt) {
        // A position whose block does not render as solid keeps its own light.
        if (!level.getBlockState(pos).isSolidRender()) {
            return light;
        }
        int brightest = light;
        for (Direction direction : Direction.values()) {
            // Stops at the first open position in each direction, so a position two blocks away is
            // used only when the adjacent one is solid.
            for (int step = 1; step <= REACH; step++) {
                BlockPos open = pos.relative(direction, step);
                if (!level.getBlockState(open).isSolidRender()) {
                    brightest = LightCoordsUtil.max(brightest, lightAt.applyAsInt(open));
                    break;
                }
            }
        }
        // When every position within reach is solid, the given light comes back unchanged.
        return brightest;
    }
}
