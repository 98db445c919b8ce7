// Stand-in for Fabric's ClientPlayNetworking: payload receivers on the client (the channels it tells the server
// it has), and sending to the server when the server has a receiver for the channel.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> channels() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && Minecraft.getInstance().getConnection().serverChannels.contains(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        // With no connection this fails on null, while Fabric throws an IllegalStateException.
        Minecraft.getInstance().getConnection()
            .send(new ServerboundCustomPayloadPacket(PayloadTypeRegistry.serverboundPlay().roundTrip(payload)));
    }

    @SuppressWarnings("unchecked")
    public static void receive(ClientPacketListener listener, CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null)
            handler.receive(payload, new Context() {
            });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
