// Stand-in for Create Fly's BlockBreakingKineticBlockEntity: which blocks a breaker may break at all.
package com.zurrtum.create.content.kinetics.base;

import net.minecraft.world.level.block.state.BlockState;

public final class BlockBreakingKineticBlockEntity {
    public static boolean isBreakable(BlockState state, float hardness) {
        return !state.isAir() && state.getFluidState().isEmpty() && hardness >= 0;
    }
}
