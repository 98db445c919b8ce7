// Stand-in for Create Fly's FakeTrackBlockEntity.
package com.zurrtum.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class FakeTrackBlockEntity extends BlockEntity {
    public FakeTrackBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
