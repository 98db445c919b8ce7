// Stand-in for Create's CarriageContraptionEntity: the entity of a train carriage.
// A driver's controls set the train's target speed, lower while a point of the train is on a turn.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class CarriageContraptionEntity extends AbstractContraptionEntity {
    public static final double TOP_SPEED = 1.2;
    public static final double TURN_SPEED = 0.6;

    public @Nullable Carriage carriage;

    public CarriageContraptionEntity(Level level, Contraption contraption) {
        super(level, contraption);
    }

    /** Control 0 is "forward". */
    public boolean control(BlockPos controlsLocalPos, Collection<Integer> heldControls, Player player) {
        if (carriage == null || carriage.train == null)
            return false;
        boolean turning = false;
        for (TravellingPoint point : carriage.train.points)
            turning |= point.edge != null && point.edge.isTurn();
        carriage.train.targetSpeed = heldControls.contains(0) ? turning ? TURN_SPEED : TOP_SPEED : 0;
        return true;
    }
}
