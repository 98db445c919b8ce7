/*
 * Mixin accessor that reads the private serialisedEntity field of Create's Carriage, so other code
 * can reach the stored tag.
 */
package dev.brilavex.trackwright.mixin;

import com.simibubi.create.content.trains.entity.Carriage;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The serialised contraption data of a carriage.
 */
@Mixin(Carriage.class)
public interface CarriageAccessor {
    /**
     * Returns the field's own tag reference, so writing to it alters the carriage.
     */
    @Accessor("serialisedEntity")
    CompoundTag trackwright$serialisedEntity();
}
