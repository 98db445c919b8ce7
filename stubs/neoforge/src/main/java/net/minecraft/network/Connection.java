// Stand-in for Minecraft's Connection: the link between a player's server and client sides. It carries the payload
// channels the client side registered (all of them for a client with the same mods, none for a vanilla client), the
// client end when this process plays it, and a log of what the server sent.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jspecify.annotations.Nullable;

public class Connection {
    private final Channel channel = new EmbeddedChannel();
    public final Set<ResourceLocation> channels;
    public final List<Object> sent = new ArrayList<>();
    public @Nullable ServerGamePacketListenerImpl serverListener;
    public @Nullable ClientPacketListener clientListener;

    public Connection(Set<ResourceLocation> channels) {
        this.channels = Set.copyOf(channels);
    }

    public Channel channel() {
        return channel;
    }
}
