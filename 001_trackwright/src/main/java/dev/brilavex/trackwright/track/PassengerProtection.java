package dev.brilavex.trackwright.track;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;

import dev.brilavex.trackwright.TagReads;
import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.config.Sides;
import dev.brilavex.trackwright.config.TrackwrightSettings;
import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/**
 * Whether a rider seated on a train carriage is kept in place, following the
 * {@code protectTrainPassengers} setting.
 */
public final class PassengerProtection {

    private PassengerProtection() {
    }

    /**
     * The server reads its own config directly. This is true only while the entity rides a train
     * carriage.
     */
    public static boolean isProtected(LivingEntity entity) {
        return entity.getVehicle() instanceof CarriageContraptionEntity
            && ServerConfig.get().protectTrainPassengers();
    }

    /** The client side check, reading the settings received from the server. */
    public static boolean isProtectedOnClient(Entity entity) {
        if (!(entity.getVehicle() instanceof CarriageContraptionEntity)) {
            return false;
        }
        // Until the server's settings have arrived, this is null and riders count as unprotected.
        TrackwrightSettings settings = RemoteSettings.get();
        return settings != null && settings.protectTrainPassengers();
    }

    /**
     * Whether the rider of the seat behind {@code context} keeps their seat. On the server this also
     * schedules a passenger resync for players without Trackwright.
     */
    public static boolean keepsSeat(MovementContext context) {
        // Seats on contraptions that are not train carriages are never kept.
        if (!(context.contraption.entity instanceof CarriageContraptionEntity carriage)) {
            return false;
        }
        TrackwrightSettings settings = Sides.forLevel(context.world);
        // Missing settings count as protection being off.
        if (settings == null || !settings.protectTrainPassengers()) {
            return false;
        }
        var rider = rider(carriage, context);
        if (rider == null) {
            return false;
        }
        // The client only answers the check. Resyncs are scheduled on the server alone.
        if (context.world.isClientSide()) {
            return true;
        }
        // A player without Trackwright would not keep the seat on their client.
        if (rider instanceof ServerPlayer player && !TrackwrightNetwork.hasTrackwright(player)) {
            return false;
        }
        // The corrected passenger list later goes to every player in the level who lacks
        // Trackwright.
        PassengerResync.schedule(carriage);
        return true;
    }

    /** The passenger sitting in the seat this context describes, if any. */
    @Nullable
    private static Entity rider(CarriageContraptionEntity carriage, MovementContext context) {
        // A context without SeatIndex reads as -1 and has no rider.
        int seat = TagReads.intOr(context.data, "SeatIndex", -1);
        if (seat < 0) {
            return null;
        }
        // The mapping can name a UUID that is no longer a passenger, so the search moves on to
        // other entries.
        for (Map.Entry<UUID, Integer> entry : context.contraption.getSeatMapping().entrySet()) {
            // The Integer is unboxed here, so values are compared, not references.
            if (entry.getValue() != seat) {
                continue;
            }
            for (var passenger : carriage.getPassengers()) {
                if (passenger.getUUID().equals(entry.getKey())) {
                    return passenger;
                }
            }
        }
        return null;
    }
}
