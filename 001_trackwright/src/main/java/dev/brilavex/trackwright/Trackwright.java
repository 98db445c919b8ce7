/*
 * Registers the listeners each subsystem needs on the mod bus and the game bus. Common setup first
 * confirms that every hooked Create and Minecraft class resolves, and only then registers the
 * actor steps. Settings are re-read before the server starts and after each resource reload; the
 * reload path also pushes them to every connected player, and a joining player gets them on login.
 * Passenger resync and the undo journal are ticked after every server tick and cleared when the
 * server stops. The undo journal also follows each player's logout, dimension change and respawn.
 */
package dev.brilavex.trackwright;

import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.network.TrackwrightNetwork;
import dev.brilavex.trackwright.schedule.ActorSteps;
import dev.brilavex.trackwright.track.PassengerResync;
import dev.brilavex.trackwright.undo.UndoCommand;
import dev.brilavex.trackwright.undo.UndoJournal;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point, wiring the event bus listeners each subsystem needs.
 */
@Mod(Trackwright.MOD_ID)
public final class Trackwright {

	public static final String MOD_ID = "trackwright";
	public static final Logger LOGGER = LoggerFactory.getLogger("Trackwright");

	public Trackwright(IEventBus modBus) {
		// enqueueWork runs setUp on the main thread instead of in the parallel setup pass. A
		// missing class therefore fails there, before any of its hooks is used.
		modBus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(Trackwright::setUp));
		modBus.addListener(RegisterPayloadHandlersEvent.class, TrackwrightNetwork::register);

		IEventBus game = NeoForge.EVENT_BUS;
		// reload the settings when the server is about to start
		game.addListener(ServerAboutToStartEvent.class, event -> ServerConfig.reload());
		// server state is discarded once the server stops
		game.addListener(ServerStoppedEvent.class, event -> {
			PassengerResync.clear();
			UndoJournal.clearAll();
		});
		// In the Post phase, passenger resync runs before the undo journal on each tick, after the
		// server's own tick work.
		game.addListener(ServerTickEvent.Post.class, event -> {
			PassengerResync.tick(event.getServer());
			UndoJournal.tick(event.getServer());
		});
		// a joining player receives the current settings
		game.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
			// The instanceof check passes only server-side players, so the send always has a
			// connection to target.
			if (event.getEntity() instanceof ServerPlayer player)
				TrackwrightNetwork.sendTo(player);
		});
		// runs last and also receives cancelled events, so it sees the final ruling on a placement
		game.addListener(EventPriority.LOWEST, true, BlockEvent.EntityPlaceEvent.class,
			UndoJournal::placeEventPosted);
		// Entries are dropped by UUID, so the player object is not needed after logout.
		game.addListener(PlayerEvent.PlayerLoggedOutEvent.class, event -> UndoJournal.forget(event.getEntity().getUUID()));
		game.addListener(PlayerEvent.PlayerChangedDimensionEvent.class, event -> {
			if (event.getEntity() instanceof ServerPlayer player)
				UndoJournal.clear(player);
		});
		game.addListener(PlayerEvent.PlayerRespawnEvent.class, event -> {
			if (event.getEntity() instanceof ServerPlayer player)
				UndoJournal.respawned(player);
		});
		game.addListener(RegisterCommandsEvent.class, event -> UndoCommand.register(event.getDispatcher()));
		// Every resource reload triggers a settings refresh. The new values are not read here;
		// that happens in reloadSettings.
		game.addListener(AddReloadListenerEvent.class, event -> reloadSettings());
	}

	/**
	 * Re-reads the settings after a resource reload and sends them to every connected player.
	 */
	private static void reloadSettings() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		// With no running server there is no one to send to, so nothing happens. The
		// ServerAboutToStartEvent listener loads the settings once the server starts.
		if (server == null)
			return;

		// execute queues the work on the server thread. The settings are replaced before
		// sendToAll, so players always receive the fresh values.
		server.execute(() -> {
			ServerConfig.reload();
			TrackwrightNetwork.sendToAll(server);
		});
	}

	private static void setUp() {
		loadHookedClasses(
			"com.simibubi.create.content.contraptions.Contraption",
			"com.simibubi.create.content.contraptions.actors.roller.RollerMovementBehaviour",
			"com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour",
			"com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour",
			"com.simibubi.create.content.trains.entity.Carriage",
			"com.simibubi.create.content.trains.entity.CarriageContraptionEntity",
			"com.simibubi.create.content.trains.entity.Navigation",
			"com.simibubi.create.content.trains.graph.TrackGraph",
			"com.simibubi.create.content.trains.schedule.ScheduleEditPacket",
			"com.simibubi.create.content.trains.station.StationBlockEntity",
			"com.simibubi.create.content.trains.track.CurvedTrackDestroyPacket",
			"com.simibubi.create.content.trains.track.CurvedTrackSelectionPacket",
			"com.simibubi.create.content.trains.track.TrackBlock",
			"com.simibubi.create.content.trains.track.TrackBlockEntity",
			"com.simibubi.create.content.trains.track.TrackBlockItem",
			"com.simibubi.create.content.trains.track.TrackPaver",
			"com.simibubi.create.content.trains.track.TrackPlacement",
			"com.simibubi.create.content.trains.track.TrackPlacement$PlacementInfo",
			"com.simibubi.create.content.trains.track.TrackTargetingBlockItem",
			"com.simibubi.create.foundation.networking.BlockEntityConfigurationPacket",
			"net.minecraft.server.network.ServerGamePacketListenerImpl",
			"net.minecraft.world.entity.LivingEntity");

		// This line is reached only when every name above resolved, because loadHookedClasses
		// throws on the first one that is missing.
		ActorSteps.register();
	}

	/**
	 * Resolves the named classes at setup, so a Create build that lacks one stops the mod here
	 * rather than quietly losing a feature.
	 * <p>
	 * {@code initialize=false} keeps this to resolving the name without running any static
	 * initializer.
	 */
	public static void loadHookedClasses(String... names) {
		// Names are resolved through the mod's own loader, so they resolve in the same loader
		// context the mod itself uses.
		ClassLoader loader = Trackwright.class.getClassLoader();
		for (String name : names) {
			try {
				// The check stops at the first missing name. It is wrapped with that class name in
				// the message, so the crash report points straight to it.
				Class.forName(name, false, loader);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("Trackwright cannot find " + name + " in this Create build", e);
			}
		}
	}
}
