// Stand-in for Create's FakeTrackBlockEntity: the block entity of a fake track block.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FakeTrackBlockEntity extends BlockEntity {
    public FakeTrackBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
