// Stand-in for Create's SeatMovementBehaviour: a seat throws its rider off when it moves into a solid block.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class SeatMovementBehaviour implements MovementBehaviour {
    @Override
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        int seat = context.data.getInt("SeatIndex");
        boolean solid = !context.world.getBlockState(pos).getCollisionShape(context.world, pos).isEmpty();
        if (!solid || context.contraption.entity == null)
            return;
        for (Map.Entry<UUID, Integer> entry : context.contraption.getSeatMapping().entrySet())
            if (entry.getValue() == seat)
                for (Entity passenger : List.copyOf(context.contraption.entity.getPassengers()))
                    if (passenger.getUUID().equals(entry.getKey()))
                        passenger.stopRiding();
    }
}
