/*
 * Gives read access to the serialisedEntity tag of Create's Carriage through a Mixin-generated
 * getter, used by casting a Carriage to this interface.
 */
package dev.brilavex.trackwright.mixin;

import com.zurrtum.create.content.trains.entity.Carriage;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@link Carriage}'s serialised entity tag.
 */
@Mixin(Carriage.class)
public interface CarriageAccessor {
	@Accessor("serialisedEntity")
	CompoundTag trackwright$serialisedEntity();
}
