// Stand-in for Create Fly's CarriageContraptionEntity: a carriage in the world. A driver's controls set the
// train's target speed, lower on a turn.
package com.zurrtum.create.content.trains.entity;

import com.zurrtum.create.content.contraptions.AbstractContraptionEntity;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class CarriageContraptionEntity extends AbstractContraptionEntity {
    public static final double TOP_SPEED = 1.2;
    public static final double TURN_SPEED = 0.6;

    public @Nullable Carriage carriage;

    public CarriageContraptionEntity(Level level, CarriageContraption contraption) {
        super(level, contraption);
    }

    /// Control 0 is "forward".
    public boolean control(BlockPos controlsLocalPos, Collection<Integer> heldControls, Player player) {
        if (carriage == null || carriage.points.isEmpty())
            return false;
        TravellingPoint leading = carriage.points.getFirst();
        TravellingPoint trailing = carriage.points.getLast();
        boolean turning = leading.edge != null && leading.edge.isTurn() || trailing.edge != null && trailing.edge.isTurn();
        // Only control 0 counts here, setting a fixed target speed; Create also handles reversing,
        // steering and braking.
        carriage.train.targetSpeed = heldControls.contains(0) ? turning ? TURN_SPEED : TOP_SPEED : 0;
        return true;
    }
}
