// Stand-in for Create's FakeTrackBlock: the invisible block that stands in the cells a curve passes through.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FakeTrackBlock extends Block implements EntityBlock {
    public FakeTrackBlock() {
        super(0, false, true, false);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FakeTrackBlockEntity(pos, state);
    }
}
