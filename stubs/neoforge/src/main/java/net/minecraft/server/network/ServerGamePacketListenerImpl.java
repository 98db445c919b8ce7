// Stand-in for Minecraft's ServerGamePacketListenerImpl (with NeoForge's channel check): a player's connection on the
// server. It sends packets and payloads to the client end (system messages and forgotten chunks are delivered there)
// and handles the client's use of an item on a block.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final PlayerChunkSender chunkSender = new PlayerChunkSender();
    private final Connection connection;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
        player.connection = this;
        connection.serverListener = this;
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.channels.contains(type.id());
    }

    public void send(Packet<?> packet) {
        connection.sent.add(packet);
        if (packet instanceof ClientboundSystemChatPacket chat && connection.clientListener != null)
            connection.clientListener.handleSystemChat(chat);
        if (packet instanceof ClientboundForgetLevelChunkPacket forget && connection.clientListener != null)
            connection.clientListener.handleForgetLevelChunk(forget);
    }

    /** A payload may only be sent over a channel the client has. */
    public void send(CustomPacketPayload payload) {
        if (!hasChannel(payload.type()))
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to a client without its channel");
        connection.sent.add(payload);
        if (connection.clientListener != null)
            PayloadRegistrar.deliver(true, payload, Minecraft.getInstance().player);
    }

    public void handleUseItemOn(ServerboundUseItemOnPacket packet) {
        player.gameMode.useItemOn(player, player.serverLevel(), player.getItemInHand(packet.getHand()), packet.getHand(), packet.getHitResult());
    }
}
