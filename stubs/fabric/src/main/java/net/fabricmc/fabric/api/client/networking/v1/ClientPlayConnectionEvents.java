// Stand-in for Fabric's ClientPlayConnectionEvents: the client's play connection made, and ended.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
    public static final Event<Init> INIT = new Event<>(all -> (handler, client) -> all.forEach(l -> l.onPlayInit(handler, client)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(all -> (handler, client) -> all.forEach(l -> l.onPlayDisconnect(handler, client)));

    public interface Init {
        void onPlayInit(ClientPacketListener handler, Minecraft client);
    }

    public interface Disconnect {
        void onPlayDisconnect(ClientPacketListener handler, Minecraft client);
    }
}
