package dev.brilavex.trackwright.track;

import com.zurrtum.create.content.contraptions.AbstractContraptionEntity;

import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Re-sends a carriage's passenger list to players without Trackwright a short
 * time after a seat was kept.
 */
public final class PassengerResync {
    /** Ticks from scheduling to sending the passenger packet. */
    private static final int DELAY_TICKS = 10;

    /** Game time each carriage's resync is due at; scheduling again replaces it. */
    private static final Map<AbstractContraptionEntity, Long> DUE = new WeakHashMap<>();

    private PassengerResync() {
    }

    /** Schedules a passenger resync for the carriage. */
    public static void schedule(AbstractContraptionEntity carriage) {
        // Replacing the entry pushes the send back. For example, scheduling at game time 100 makes
        // it due at 110, and scheduling again at 105 moves it to 115.
        DUE.put(carriage, carriage.level().getGameTime() + DELAY_TICKS);
    }

    /**
     * Sends every resync that is due and drops those of removed carriages. Called
     * once per server tick.
     */
    public static void tick(MinecraftServer server) {
        if (DUE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<AbstractContraptionEntity, Long>> entries = DUE.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<AbstractContraptionEntity, Long> entry = entries.next();
            AbstractContraptionEntity carriage = entry.getKey();
            // Removed carriages and carriages outside a server level are dropped without sending
            // anything.
            if (carriage.isRemoved() || !(carriage.level() instanceof ServerLevel level)) {
                entries.remove();
                continue;
            }
            // An entry that is not yet due stays in the map for a later tick.
            if (level.getGameTime() < entry.getValue()) {
                continue;
            }
            // Removing the entry before sending means each schedule sends at most once.
            entries.remove();
            ClientboundSetPassengersPacket packet = new ClientboundSetPassengersPacket(carriage);
            // Only players in the carriage's own level get the packet, and only those without
            // Trackwright.
            for (ServerPlayer player : level.players()) {
                if (!TrackwrightNetwork.hasTrackwright(player)) {
                    player.connection.send(packet);
                }
            }
        }
    }

    /** Drops all pending resyncs. */
    public static void clear() {
        DUE.clear();
    }
}
