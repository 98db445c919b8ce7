// Stand-in for Create Fly's ContraptionDisableActorPacket: tells clients an actor type was switched on or off.
// The stand-in client keeps no contraptions, so it has nothing to update.
package com.zurrtum.create.infrastructure.packet.s2c;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ContraptionDisableActorPacket(int entityId, ItemStack filter, boolean enable) implements Packet<ClientPacketListener> {
    public void handle(ClientPacketListener listener) {
    }
}
