// Stand-in for NeoForge's PayloadRegistrar and its registry: the payload types of each direction with their codec and
// handler. A payload is delivered by encoding it, decoding it and handing it to the receiving side's handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayloadRegistrar {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();

    public PayloadRegistrar(String version) {
    }

    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /** The channels of every registered payload type: what a client with the same mods has. */
    public static Set<ResourceLocation> channels() {
        Set<ResourceLocation> channels = new HashSet<>(TO_CLIENT.keySet());
        channels.addAll(TO_SERVER.keySet());
        return channels;
    }

    /** Encodes the payload, decodes it and hands it to the receiving side's handler, if the type is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean deliver(boolean toClient, T payload, Player receiver) {
        Registration<T> registration = (Registration<T>) (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (registration == null)
            return false;
        ByteBuf buffer = Unpooled.buffer();
        registration.codec.encode(buffer, payload);
        registration.handler.handle(registration.codec.decode(buffer), () -> receiver);
        return true;
    }
}
