// Stand-in for Minecraft's ClientboundSoundPacket: a sound the server plays near a player; the client ignores it.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;

public record ClientboundSoundPacket(SoundEvent sound) implements Packet<ClientPacketListener> {
    public void handle(ClientPacketListener listener) {
    }
}
