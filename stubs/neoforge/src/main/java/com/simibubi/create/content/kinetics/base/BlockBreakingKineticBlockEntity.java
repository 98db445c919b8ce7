// Stand-in for Create's BlockBreakingKineticBlockEntity: which blocks a breaker may break.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.world.level.block.state.BlockState;

public final class BlockBreakingKineticBlockEntity {
    public static boolean isBreakable(BlockState state, float hardness) {
        return !(state.isAir() || !state.getFluidState().isEmpty() && state.canBeReplaced() || hardness == -1);
    }
}
