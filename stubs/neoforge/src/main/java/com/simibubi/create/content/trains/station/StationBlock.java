// Stand-in for Create's StationBlock: the block of a station, with its block entity.
package com.simibubi.create.content.trains.station;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StationBlock extends Block implements EntityBlock {
    public StationBlock() {
        super(1.5F, true, false, false);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StationBlockEntity(pos, state);
    }
}
