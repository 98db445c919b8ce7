/*
 * Wires the mod into a Fabric server at startup: it first checks that every Create and Minecraft
 * class the hooks target can be found, then registers networking and actor steps and attaches
 * config, passenger-resync and undo-journal work to lifecycle, tick, connection, level-change and
 * command events. Config is reloaded when the server starts and again after each data pack reload.
 * Passenger-resync and undo-journal state is cleared when the server stops, and a player's undo
 * journal is also dropped on disconnect or level change.
 */
package dev.brilavex.trackwright;

import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.network.TrackwrightNetwork;
import dev.brilavex.trackwright.schedule.ActorSteps;
import dev.brilavex.trackwright.track.PassengerResync;
import dev.brilavex.trackwright.undo.UndoCommand;
import dev.brilavex.trackwright.undo.UndoJournal;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Trackwright implements ModInitializer {
    public static final String MOD_ID = "trackwright";
    public static final Logger LOGGER = LoggerFactory.getLogger("Trackwright");

    @Override
    public void onInitialize() {
        // This check runs before any registration, so a missing class aborts initialization with
        // an IllegalStateException before any handler is attached.
        loadHookedClasses(
            "com.zurrtum.create.AllHandle",
            "com.zurrtum.create.catnip.config.ConfigBase$CValue",
            "com.zurrtum.create.content.contraptions.Contraption",
            "com.zurrtum.create.content.contraptions.actors.roller.RollerMovementBehaviour",
            "com.zurrtum.create.content.contraptions.actors.seat.SeatMovementBehaviour",
            "com.zurrtum.create.content.kinetics.base.BlockBreakingMovementBehaviour",
            "com.zurrtum.create.content.trains.entity.Carriage",
            "com.zurrtum.create.content.trains.entity.CarriageContraptionEntity",
            "com.zurrtum.create.content.trains.entity.Navigation",
            "com.zurrtum.create.content.trains.station.StationBlockEntity",
            "com.zurrtum.create.content.trains.track.TrackBlock",
            "com.zurrtum.create.content.trains.track.TrackBlockEntity",
            "com.zurrtum.create.content.trains.track.TrackBlockItem",
            "com.zurrtum.create.content.trains.track.TrackPaver",
            "com.zurrtum.create.content.trains.track.TrackPlacement",
            "com.zurrtum.create.content.trains.track.TrackPlacement$PlacementInfo",
            "com.zurrtum.create.content.trains.track.TrackTargetingBlockItem",
            "net.minecraft.world.entity.LivingEntity"
        );
        TrackwrightNetwork.register();
        ActorSteps.register();
        // Reloading on SERVER_STARTING puts settings in place before the first tick handlers below
        // can run.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> ServerConfig.reload());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> PassengerResync.clear());
        ServerTickEvents.END_SERVER_TICK.register(PassengerResync::tick);
        ServerTickEvents.END_SERVER_TICK.register(UndoJournal::tick);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> UndoJournal.clearAll());
        // The journal entry is looked up by the player's UUID, taken from the connection as it
        // closes.
        ServerPlayConnectionEvents.DISCONNECT.register((connection, server) -> UndoJournal.forget(connection.player.getUUID()));
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register(
            (player, origin, destination) -> UndoJournal.clear(player)
        );
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            UndoCommand.register(dispatcher)
        );
        // The success flag is ignored, so the reload and the broadcast run even when the data pack
        // reload failed.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // Reloading before sendToAll means the broadcast is made with the new settings already
            // in place.
            ServerConfig.reload();
            TrackwrightNetwork.sendToAll(server);
        });
    }

    // Fails at startup if a class the hooks target is missing from the installed Create build.
    public static void loadHookedClasses(String... names) {
        ClassLoader loader = Trackwright.class.getClassLoader();
        for (String name : names) {
            try {
                // Passing false for initialize loads the class without running its static
                // initializers, so this proves only that the class is present.
                Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(
                    "Trackwright cannot find " + name + " in this Create Fly build", e
                );
            }
        }
    }
}
