// Stand-in for Create Fly's AllSoundEvents: the deny sound.
package com.zurrtum.create;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public final class AllSoundEvents {
    public static final SoundEntry DENY = new SoundEntry(new SoundEvent(Identifier.fromNamespaceAndPath("create", "deny")));

    public record SoundEntry(SoundEvent event) {
        public void playFrom(Entity entity, float volume, float pitch) {
            // Create skips silent entities here; this stub always plays.
            entity.level().playSound(null, entity.blockPosition(), event, SoundSource.BLOCKS, volume, pitch);
        }
    }
}
