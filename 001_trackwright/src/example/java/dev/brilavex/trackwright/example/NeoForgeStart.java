package dev.brilavex.trackwright.example;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.client.TrackwrightClient;
import dev.brilavex.trackwright.config.RemoteSettings;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Starts Trackwright in the stand-in host the way NeoForge would: loads the mod on a client, starts a server, lets one
 * player with Trackwright join, ticks a few times, stops, and prints what the mod did.
 */
public final class NeoForgeStart {
	private static final List<KeyMapping> KEYS = Minecraft.getInstance().options.keyMappings;
	private static final Map<ResourceLocation, LayeredDraw.Layer> LAYERS = Minecraft.getInstance().gui.layers;
	private static boolean loaded;

	private NeoForgeStart() {
	}

	public static void main(String[] args) {
		MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "target/run"));
		for (int i = 0; i < 5; i++) {
			server.tickServer();
			Minecraft.getInstance().tick();
		}
		System.out.println("Trackwright started: " + KEYS.size() + " key mappings, HUD layers " + LAYERS.keySet()
			+ ", /trackwright undo " + (server.getCommands().getDispatcher().getRoot().getChild("trackwright") != null ? "registered" : "missing"));
		System.out.println("Settings written to " + FMLPaths.CONFIGDIR.get().resolve("trackwright-server.json")
			+ "; the client of " + server.getPlayerList().getPlayers().getFirst().getScoreboardName() + " holds " + RemoteSettings.get());
		server.stop();
	}

	/** Loads the mod (once per process), starts a server in the game folder and lets a player with Trackwright join. */
	public static MinecraftServer start(Path gameDir) {
		FMLPaths.loadAbsolutePaths(gameDir);
		loadMod();
		MinecraftServer server = new MinecraftServer();
		server.start();
		join(server, "Builder", true);
		return server;
	}

	/** Constructs the mod's entry points on a client and posts the mod bus's setup and registration events. */
	private static synchronized void loadMod() {
		if (loaded)
			return;
		loaded = true;
		IEventBus modBus = new EventBus();
		new Trackwright(modBus);
		new TrackwrightClient(modBus);
		modBus.post(new FMLCommonSetupEvent());
		modBus.post(new RegisterPayloadHandlersEvent());
		modBus.post(new FMLClientSetupEvent());
		modBus.post(new RegisterKeyMappingsEvent(KEYS));
		LAYERS.put(VanillaGuiLayers.CHAT, (graphics, delta) -> {});
		modBus.post(new RegisterGuiLayersEvent(LAYERS));
	}

	/**
	 * A player joins. With Trackwright its connection has the mod's channels and this process plays its client; without
	 * it the connection has none.
	 */
	public static ServerPlayer join(MinecraftServer server, String name, boolean trackwright) {
		Connection connection = new Connection(trackwright ? PayloadRegistrar.channels() : Set.of());
		if (trackwright)
			new ClientPacketListener(Minecraft.getInstance(), connection);
		ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
		server.getPlayerList().placeNewPlayer(connection, player);
		return player;
	}
}
