// Stand-in for Minecraft's ClientPacketListener: the client end of the connection, with the payload channels
// this client told the server it has.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jspecify.annotations.Nullable;

public class ClientPacketListener {
    private final Set<Identifier> channels = ClientPlayNetworking.channels();
    /// The channels the server said it has when this client connected.
    public final Set<Identifier> serverChannels = new HashSet<>();
    private @Nullable ServerGamePacketListenerImpl server;

    public Set<Identifier> channels() {
        return channels;
    }

    public void connectTo(ServerGamePacketListenerImpl server) {
        this.server = server;
        serverChannels.addAll(ServerPlayNetworking.channels());
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        if (server != null)
            ((Packet<ServerGamePacketListenerImpl>) packet).handle(server);
    }
}
