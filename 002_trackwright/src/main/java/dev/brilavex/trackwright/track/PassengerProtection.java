package dev.brilavex.trackwright.track;

import com.zurrtum.create.content.contraptions.behaviour.MovementContext;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;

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
 * Decides whether passengers of a train carriage are protected and keep their
 * seats, based on the Trackwright settings.
 */
public final class PassengerProtection {
    private PassengerProtection() {
    }

    /**
     * Whether the entity rides a train carriage and the server config protects
     * train passengers.
     */
    public static boolean isProtected(LivingEntity entity) {
        // Only the server config is read here; whether the rider's player has Trackwright is not
        // checked.
        return entity.getVehicle() instanceof CarriageContraptionEntity
                && ServerConfig.get().protectTrainPassengers();
    }

    /**
     * Whether the entity rides a train carriage and the remote settings protect
     * train passengers. False while no remote settings are known.
     */
    public static boolean isProtectedOnClient(Entity entity) {
        if (!(entity.getVehicle() instanceof CarriageContraptionEntity)) {
            return false;
        }
        TrackwrightSettings settings = RemoteSettings.get();
        // Until remote settings arrive, riders are treated as unprotected.
        return settings != null && settings.protectTrainPassengers();
    }

    /**
     * Whether the seat of this movement context keeps its rider. Requires a train
     * carriage, enabled protection and a rider in the seat; on the server a player
     * without Trackwright is not kept, and otherwise a passenger resync is
     * scheduled for the carriage.
     */
    public static boolean keepsSeat(MovementContext context) {
        if (!(context.contraption.entity instanceof CarriageContraptionEntity carriage)) {
            return false;
        }
        // A null result means no settings are known for this world's side, which counts as
        // protection being off.
        TrackwrightSettings settings = Sides.forLevel(context.world);
        if (settings == null || !settings.protectTrainPassengers()) {
            return false;
        }
        Entity rider = rider(carriage, context);
        if (rider == null) {
            return false;
        }

        // The client keeps the seat without checking the rider's player and without scheduling a
        // resync.
        if (context.world.isClientSide()) {
            return true;
        }

        // Only non-player riders and players with Trackwright keep the seat on the server.
        // Returning here schedules no resync.
        if (rider instanceof ServerPlayer player && !TrackwrightNetwork.hasTrackwright(player)) {
            return false;
        }

        // Other clients are told about the kept seat a little later.
        PassengerResync.schedule(carriage);
        return true;
    }

    /**
     * The passenger sitting in the seat this context belongs to, or null when the
     * context has no seat or nobody sits in it.
     */
    private static @Nullable Entity rider(CarriageContraptionEntity carriage, MovementContext context) {
        // Minus one marks a context without a seat index, and any negative index counts as no
        // seat.
        int seat = context.data.getIntOr("SeatIndex", -1);
        if (seat < 0) {
            return null;
        }
        for (Map.Entry<UUID, Integer> entry : context.contraption.getSeatMapping().entrySet()) {
            // Several entries may map to this seat. The first one whose UUID is among the
            // carriage's passengers wins, and the rest are skipped.
            if (entry.getValue() != seat) {
                continue;
            }
            for (Entity passenger : carriage.getPassengers()) {
                if (passenger.getUUID().equals(entry.getKey())) {
                    return passenger;
                }
            }
        }
        return null;
    }
}
