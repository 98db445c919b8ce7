// Stand-in for Minecraft's ServerboundCustomPayloadPacket: carries a mod payload to the server.
package net.minecraft.network.protocol.common;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundCustomPayloadPacket(CustomPacketPayload payload) implements Packet<ServerGamePacketListenerImpl> {
    public void handle(ServerGamePacketListenerImpl listener) {
        // Minecraft calls the listener's handleCustomPayload here, not a networking method.
        ServerPlayNetworking.receive(listener.player, payload);
    }
}
