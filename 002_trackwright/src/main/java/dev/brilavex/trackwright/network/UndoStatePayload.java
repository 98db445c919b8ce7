/*
 * Reports a player's undo state from server to client as a version plus a compound tag holding
 * three named values. of writes placements, ticks left and result under the private key constants,
 * and the accessors read them back from the same keys.
 */
package dev.brilavex.trackwright.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * What the server knows about a player's undo: how many of their placements can still be
 * removed, how long before that expires, and how their last request went.
 */
public record UndoStatePayload(int version, CompoundTag fields) implements CustomPacketPayload {

	public static final int VERSION = 1;

	/**
	 * Shared by of and the accessors so that the keys written and the keys read cannot drift
	 * apart.
	 */
	private static final String PLACEMENTS = "placements";
	private static final String TICKS_LEFT = "ticksLeft";
	private static final String RESULT = "result";

	public static final Type<UndoStatePayload> TYPE =
		new Type<>(Identifier.fromNamespaceAndPath("trackwright", "undo_state"));

	public static final StreamCodec<ByteBuf, UndoStatePayload> STREAM_CODEC = StreamCodec.composite(
		ByteBufCodecs.VAR_INT,
		UndoStatePayload::version,
		ByteBufCodecs.COMPOUND_TAG,
		UndoStatePayload::fields,
		UndoStatePayload::new
	);

	public static UndoStatePayload of(int placements, int ticksLeft, boolean result) {
		CompoundTag fields = new CompoundTag();
		fields.putInt(PLACEMENTS, placements);
		fields.putInt(TICKS_LEFT, ticksLeft);
		fields.putBoolean(RESULT, result);
		return new UndoStatePayload(VERSION, fields);
	}

	public int placements() {
		// An absent key reads as 0 here and in ticksLeft, and as false in result; none of the
		// accessors consults the version.
		return fields.getIntOr(PLACEMENTS, 0);
	}

	public int ticksLeft() {
		return fields.getIntOr(TICKS_LEFT, 0);
	}

	public boolean result() {
		return fields.getBooleanOr(RESULT, false);
	}

	@Override
	public Type<UndoStatePayload> type() {
		return TYPE;
	}

}
