/*
 * Keeps a weakly held map from carriages to the game time their passenger list is due. `schedule`
 * sets that time ten ticks ahead. `tick` then sends the list to each player without Trackwright in
 * the carriage's level, and drops entries whose carriage was removed or is not in a server level.
 */
package dev.brilavex.trackwright.track;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;

import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Resends a carriage's passenger list, a short delay later, to players without Trackwright.
 */
public final class PassengerResync {

    private static final int DELAY_TICKS = 10;

    // Carriages mapped to the game time their resync is due; held weakly so they can be collected.
    private static final Map<AbstractContraptionEntity, Long> DUE = new WeakHashMap<>();

    private PassengerResync() {
    }

    public static void schedule(AbstractContraptionEntity carriage) {
        // Scheduling again before the list is sent replaces the due time, so calls at time 100 and
        // 105 send once, at 115.
        DUE.put(carriage, carriage.level().getGameTime() + DELAY_TICKS);
    }

    public static void tick(MinecraftServer server) {
        if (DUE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<AbstractContraptionEntity, Long>> iterator = DUE.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            var carriage = entry.getKey();
            if (carriage.isRemoved() || !(carriage.level() instanceof ServerLevel level)) {
                // Removing through the iterator lets the map change while it is being walked.
                iterator.remove();
                continue;
            }
            if (level.getGameTime() < entry.getValue()) {
                continue;
            }
            // The entry goes before sending, so each schedule sends at most one packet.
            iterator.remove();
            var packet = new ClientboundSetPassengersPacket(carriage);
            for (ServerPlayer listener : level.players()) {
                if (!TrackwrightNetwork.hasTrackwright(listener)) {
                    listener.connection.send(packet);
                }
            }
        }
    }

    public static void clear() {
        DUE.clear();
    }
}
