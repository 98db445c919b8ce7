// Stand-in for Create's Carriage: one carriage of a train, its entity where present and its saved entity tag.
package com.simibubi.create.content.trains.entity;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;

import org.jspecify.annotations.Nullable;

public class Carriage {
    private CompoundTag serialisedEntity = new CompoundTag();
    public @Nullable CarriageContraptionEntity entity;
    public @Nullable Train train;

    public void forEachPresentEntity(Consumer<CarriageContraptionEntity> action) {
        if (entity != null && !entity.isRemoved())
            action.accept(entity);
    }
}
