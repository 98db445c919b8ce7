// Stand-in for Fabric's ServerPlayNetworking: payload receivers on the server, and sending to a player whose
// client has a receiver for the payload's channel.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /// The channels the server has receivers for (what it tells clients).
    public static Set<Identifier> channels() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        var client = player.connection.client();
        return client != null && client.channels().contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new ClientboundCustomPayloadPacket(PayloadTypeRegistry.clientboundPlay().roundTrip(payload)));
    }

    /**
     * Fabric runs a global receiver on the server thread, with a context that also offers a
     * response sender; here the handler runs at once on the caller's thread, with no sender, and a
     * payload without a receiver is dropped.
     */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null)
            handler.receive(payload, new Context() {
                public ServerPlayer player() {
                    return player;
                }

                public MinecraftServer server() {
                    return player.level().getServer();
                }
            });
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }
}
