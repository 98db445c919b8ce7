// Stand-in for Minecraft's ClientboundSetPassengersPacket: an entity's riders, as the server sees them.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet<Object> {
    public final int vehicle;
    public final int[] passengers;

    public ClientboundSetPassengersPacket(Entity entity) {
        this.vehicle = entity.getId();
        this.passengers = entity.getPassengers().stream().mapToInt(Entity::getId).toArray();
    }
}
