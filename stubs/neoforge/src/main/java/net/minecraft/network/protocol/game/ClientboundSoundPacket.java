// Stand-in for Minecraft's ClientboundSoundPacket: a sound played near the client, for it to hear.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

/**
 * Carries only the sound, unlike Minecraft's packet, which also has position, volume and pitch.
 */
public record ClientboundSoundPacket(SoundEvent sound) implements Packet<Object> {
}
