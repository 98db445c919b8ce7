// Stand-in for Create's CarriageContraptionEntity: the entity of a train carriage.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.world.level.Level;

public class CarriageContraptionEntity extends AbstractContraptionEntity {
    public CarriageContraptionEntity(Level level, Contraption contraption) {
        super(level, contraption);
    }
}
