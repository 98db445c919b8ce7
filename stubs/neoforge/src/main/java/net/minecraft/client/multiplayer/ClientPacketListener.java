// Stand-in for Minecraft's ClientPacketListener (with NeoForge's channel check and client network events): the
// client end of a connection. Logging in makes the client's level and player; a disconnect drops them. A system message
// goes through NeoForge's chat event to the chat or the action bar. A forgotten chunk is dropped from the client's level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
        connection.clientListener = this;
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.channels.contains(type.id());
    }

    /**
     * Takes the joined server player where Minecraft takes a login packet.
     */
    public void handleLogin(ServerPlayer joined) {
        ClientLevel level = new ClientLevel(joined.level().dimension());
        LocalPlayer player = new LocalPlayer(level, joined.getScoreboardName());
        player.setPos(joined.position());
        minecraft.level = level;
        minecraft.player = player;
        minecraft.setConnection(this);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    public void onDisconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.player));
        minecraft.level = null;
        minecraft.player = null;
        minecraft.setConnection(null);
    }

    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (minecraft.player != null && !NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(packet.content(), packet.overlay())).isCanceled())
            minecraft.player.displayClientMessage(packet.content(), packet.overlay());
    }

    public void handleForgetLevelChunk(ClientboundForgetLevelChunkPacket packet) {
        minecraft.level.getChunkSource().drop(packet.pos());
    }

    /** A payload may only be sent over a channel the server has. */
    public void send(CustomPacketPayload payload) {
        if (!hasChannel(payload.type()))
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to a server without its channel");
        if (connection.serverListener != null)
            PayloadRegistrar.deliver(false, payload, connection.serverListener.player);
    }
}
