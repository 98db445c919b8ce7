/*
 * Registers three payload types and routes traffic between server and client. Settings and
 * undo-state payloads go to the client, where they are passed to whichever consumers
 * receiveOnClient last installed. Undo requests go to the server, where the journal must accept
 * the request before the undo runs. Every send first checks canSend, because the channels are
 * optional and a player may not have them.
 */
package dev.brilavex.trackwright.network;

import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.undo.TrackUndo;
import dev.brilavex.trackwright.undo.UndoJournal;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers Trackwright's optional payload channels and sends payloads to players that have them. */
public final class TrackwrightNetwork {

    public static final String PROTOCOL = "1";

    /**
     * Receivers start as no-ops, so payloads that arrive before receiveOnClient runs are dropped.
     * They are volatile so the handler thread sees a replacement.
     */
    private static volatile Consumer<SettingsPayload> settingsReceiver = payload -> {};
    private static volatile Consumer<UndoStatePayload> undoStateReceiver = payload -> {};

    private TrackwrightNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets peers without these channels connect anyway, which is why every send
        // checks the player's channels first.
        PayloadRegistrar registrar = event.registrar(PROTOCOL).optional();
        registrar.playToClient(SettingsPayload.TYPE, SettingsPayload.STREAM_CODEC, (payload, context) -> settingsReceiver.accept(payload));
        registrar.playToClient(UndoStatePayload.TYPE, UndoStatePayload.STREAM_CODEC, (payload, context) -> undoStateReceiver.accept(payload));
        registrar.playToServer(UndoPayload.TYPE, UndoPayload.STREAM_CODEC, (payload, context) -> {
            // The undo runs only for a ServerPlayer whose request UndoJournal accepts. The
            // payload's own fields are never read here.
            if (context.player() instanceof ServerPlayer player && UndoJournal.acceptRequest(player)) {
                TrackUndo.undoAndTell(player);
            }
        });
    }

    /** Installs the client-side handlers for incoming settings and undo state payloads. */
    public static void receiveOnClient(Consumer<SettingsPayload> settings, Consumer<UndoStatePayload> undoState) {
        settingsReceiver = settings;
        undoStateReceiver = undoState;
    }

    /**
     * Whether the player is a real, connected player whose connection has the given payload channel.
     */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // The null checks come before hasChannel so a player without a live connection returns
        // false instead of throwing. Fake players are excluded even when connected.
        return !(player instanceof FakePlayer) && player.connection != null && player.connection.getConnection().channel() != null
            && player.connection.hasChannel(type);
    }

    public static boolean hasTrackwright(ServerPlayer player) {
        // Presence of the settings channel is taken as the sign that this client has Trackwright.
        return canSend(player, SettingsPayload.TYPE);
    }

    public static void sendTo(ServerPlayer player) {
        if (hasTrackwright(player)) {
            // The config is read at send time, so calling this again after a change delivers the
            // current values.
            PacketDistributor.sendToPlayer(player, SettingsPayload.of(ServerConfig.get()));
        }
    }

    public static void sendUndoState(ServerPlayer player, int placements, int ticksLeft, boolean result) {
        if (canSend(player, UndoStatePayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, UndoStatePayload.of(placements, ticksLeft, result));
        }
    }

    public static void sendToAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendTo(player);
        }
    }
}
