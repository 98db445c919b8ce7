// Stand-in for Create Fly's FakeTrackBlock: an invisible block under a curve, so the curve has collision.
package com.zurrtum.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FakeTrackBlock extends Block {
    public FakeTrackBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FakeTrackBlockEntity(pos, state);
    }
}
