/*
 * A client-to-server request to undo recent track placements, made of a format version and a
 * compound tag.
 */
package dev.brilavex.trackwright.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client to server: a request to undo the player's recent track placements. */
public record UndoPayload(int version, CompoundTag fields) implements CustomPacketPayload {

    public static final int VERSION = 1;
    public static final Type<UndoPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("trackwright", "undo"));
    public static final StreamCodec<ByteBuf, UndoPayload> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, UndoPayload::version,
        ByteBufCodecs.COMPOUND_TAG, UndoPayload::fields,
        UndoPayload::new
    );

    public static UndoPayload request() {
        // The request carries only the version and an empty tag. The server handler in
        // TrackwrightNetwork reacts to its arrival alone and does not read its fields.
        return new UndoPayload(VERSION, new CompoundTag());
    }

    @Override
    public Type<UndoPayload> type() {
        return TYPE;
    }
}
