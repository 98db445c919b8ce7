// Stand-in for Create's Carriage: one carriage of a train, its entity where present and its saved entity tag.
package com.simibubi.create.content.trains.entity;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Carriage {
    private CompoundTag serialisedEntity = new CompoundTag();
    public @Nullable CarriageContraptionEntity entity;
    public @Nullable Train train;

    public void forEachPresentEntity(Consumer<CarriageContraptionEntity> action) {
        if (entity != null && !entity.isRemoved())
            action.accept(entity);
    }

    /** The entity leaves the loaded world; its data is kept until it is created again. */
    public void unloadEntity() {
        serialisedEntity = new CompoundTag();
        serialisedEntity.put("Contraption", entity.getContraption().writeNBT(false));
        entity = null;
    }

    /** Creates the entity again from the kept data, its contraption read on the server. */
    public CarriageContraptionEntity loadEntity(Level level) {
        CarriageContraption contraption = new CarriageContraption();
        contraption.readNBT(level, serialisedEntity.getCompound("Contraption"), false);
        return entity = new CarriageContraptionEntity(level, contraption);
    }
}
