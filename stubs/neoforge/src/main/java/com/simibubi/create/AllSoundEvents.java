// Stand-in for Create's AllSoundEvents: the sounds Trackwright plays through Create.
package com.simibubi.create;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public final class AllSoundEvents {
    public static final SoundEntry DENY = new SoundEntry(new SoundEvent(ResourceLocation.fromNamespaceAndPath("create", "deny")));

    public record SoundEntry(SoundEvent event) {
        public void playFrom(Entity entity, float volume, float pitch) {
            entity.level().playSound(null, entity.blockPosition(), event, SoundSource.PLAYERS, volume, pitch);
        }
    }
}
