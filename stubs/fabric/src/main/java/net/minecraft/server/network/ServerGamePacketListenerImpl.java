// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of a player's connection. Every packet
// sent is kept in sent; when the client runs in this process it also handles it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final PlayerChunkSender chunkSender = new PlayerChunkSender();
    public final List<Packet<?>> sent = new ArrayList<>();
    private final @Nullable ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player, @Nullable ClientPacketListener client) {
        this.player = player;
        this.client = client;
        if (client != null)
            client.connectTo(this);
    }

    public @Nullable ClientPacketListener client() {
        return client;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        sent.add(packet);
        // Handled within this call; Minecraft sends it over the network instead.
        if (client != null)
            ((Packet<ClientPacketListener>) packet).handle(client);
    }
}
