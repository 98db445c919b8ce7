// Stand-in for Minecraft's ClientboundSetPassengersPacket: who rides an entity, as the server tells a client.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundSetPassengersPacket(int vehicle, List<Integer> passengers) implements Packet<ClientPacketListener> {
    public ClientboundSetPassengersPacket(Entity vehicle) {
        this(vehicle.getId(), vehicle.getPassengers().stream().map(Entity::getId).toList());
    }

    public void handle(ClientPacketListener listener) {
    }
}
