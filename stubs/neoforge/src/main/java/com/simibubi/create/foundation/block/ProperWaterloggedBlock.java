// Stand-in for Create's ProperWaterloggedBlock: the state to place, waterlogged where it goes into water. No stand-in
// block can be waterlogged, so the state is placed as it is.
package com.simibubi.create.foundation.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface ProperWaterloggedBlock {
    static BlockState withWater(LevelAccessor level, BlockState placementState, BlockPos pos) {
        return placementState;
    }
}
