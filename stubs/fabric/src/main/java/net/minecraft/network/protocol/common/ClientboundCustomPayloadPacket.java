// Stand-in for Minecraft's ClientboundCustomPayloadPacket: carries a mod payload to the client.
package net.minecraft.network.protocol.common;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClientboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ClientPacketListener> {
    public void handle(ClientPacketListener listener) {
        // Minecraft calls the listener's handleCustomPayload here instead.
        ClientPlayNetworking.receive(listener, payload);
    }
}
