// Stand-in for Create Fly's Carriage: a carriage of a train, its wheels, and its entity while one is present;
// serialisedEntity keeps the entity's data for when it is not.
package com.zurrtum.create.content.trains.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;

import org.jspecify.annotations.Nullable;

public class Carriage {
    public final Train train;
    public final List<TravellingPoint> points = new ArrayList<>();
    public @Nullable CarriageContraptionEntity entity;
    CompoundTag serialisedEntity = new CompoundTag();

    public Carriage(Train train) {
        this.train = train;
        train.carriages.add(this);
    }

    public void forEachPresentEntity(Consumer<CarriageContraptionEntity> action) {
        if (entity != null && !entity.isRemoved())
            action.accept(entity);
    }

    /// The entity leaves the loaded world; its data is kept until it is created again.
    public void unloadEntity() {
        serialisedEntity = new CompoundTag();
        serialisedEntity.put("Contraption", entity.getContraption().writeNBT(false));
        entity = null;
    }

    /// Creates the entity again from the kept data, its contraption read on the server.
    public CarriageContraptionEntity loadEntity(Level level) {
        CarriageContraption contraption = new CarriageContraption();
        contraption.read(level, TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), serialisedEntity.getCompoundOrEmpty("Contraption")), false);
        return entity = new CarriageContraptionEntity(level, contraption);
    }
}
