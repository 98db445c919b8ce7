/*
 * Registers Trackwright's three payload types with Fabric and wires up the server side of them. An
 * undo request from a client is handled on the server, and settings are pushed when a player joins
 * and on demand. Each send first checks whether the player's connection can receive that payload
 * type, so players whose client did not register it get nothing.
 */
package dev.brilavex.trackwright.network;

import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.undo.TrackUndo;
import dev.brilavex.trackwright.undo.UndoJournal;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Networking for the settings and the undo requests.
 *
 * <p>Payloads are only sent to players whose client can receive them, so clients without this
 * mod are never sent anything.
 */
public final class TrackwrightNetwork {

	private TrackwrightNetwork() {
	}

	public static void register() {
		PayloadTypeRegistry.clientboundPlay().register(SettingsPayload.TYPE, SettingsPayload.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(UndoStatePayload.TYPE, UndoStatePayload.STREAM_CODEC);
		PayloadTypeRegistry.serverboundPlay().register(UndoPayload.TYPE, UndoPayload.STREAM_CODEC);

		// The player is taken from the context up front, and the undo runs as a task handed to the
		// server through execute. The request triggers an undo only when UndoJournal.acceptRequest
		// returns true for that player.
		ServerPlayNetworking.registerGlobalReceiver(UndoPayload.TYPE, (payload, context) -> {
			ServerPlayer player = context.player();
			context.server().execute(() -> {
				if (UndoJournal.acceptRequest(player))
					TrackUndo.undoAndTell(player);
			});
		});

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendTo(handler.player));
	}

	public static boolean hasTrackwright(ServerPlayer player) {
		// Being able to receive the settings payload is used as the test for whether the client
		// has the mod.
		return ServerPlayNetworking.canSend(player, SettingsPayload.TYPE);
	}

	public static void sendTo(ServerPlayer player) {
		if (hasTrackwright(player))
			ServerPlayNetworking.send(player, SettingsPayload.of(ServerConfig.get()));
	}

	public static void sendUndoState(ServerPlayer player, int placements, int ticksLeft, boolean result) {
		// This is checked against the undo state type on its own, separately from hasTrackwright.
		if (ServerPlayNetworking.canSend(player, UndoStatePayload.TYPE))
			ServerPlayNetworking.send(player, UndoStatePayload.of(placements, ticksLeft, result));
	}

	public static void sendToAll(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers())
			sendTo(player);
	}

}
