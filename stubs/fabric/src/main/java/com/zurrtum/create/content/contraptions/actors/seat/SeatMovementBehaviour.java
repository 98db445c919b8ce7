// Stand-in for Create Fly's SeatMovementBehaviour: a seat moving into a solid block drops its passenger.
package com.zurrtum.create.content.contraptions.actors.seat;

import com.zurrtum.create.api.behaviour.movement.MovementBehaviour;
import com.zurrtum.create.content.contraptions.AbstractContraptionEntity;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class SeatMovementBehaviour implements MovementBehaviour {
    @Override
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        AbstractContraptionEntity entity = context.contraption.entity;
        int index = context.data.getIntOr("SeatIndex", -1);
        if (entity == null || index < 0)
            return;
        BlockState blockState = context.world.getBlockState(pos);
        // Slabs are matched by an id ending in _slab, whereas Create checks whether the block is a
        // SlabBlock.
        boolean slab = BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).getPath().endsWith("_slab");
        boolean solid = blockState.canOcclude() || slab;
        if (!solid)
            return;
        for (Map.Entry<java.util.UUID, Integer> seat : context.contraption.getSeatMapping().entrySet())
            if (seat.getValue() == index)
                for (Entity passenger : entity.getPassengers())
                    if (passenger.getUUID().equals(seat.getKey()))
                        passenger.stopRiding();
    }
}
