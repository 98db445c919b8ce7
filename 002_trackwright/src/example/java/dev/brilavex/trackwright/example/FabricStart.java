package dev.brilavex.trackwright.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brilavex.trackwright.config.RemoteSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

/**
 * Starts Trackwright in the stand-in host the way Fabric would: runs the mod's entrypoints from
 * {@code fabric.mod.json}, starts a server, lets one player with Trackwright join, ticks a few times, stops, and
 * prints what the mod did.
 */
public final class FabricStart {
	private static boolean loaded;

	private FabricStart() {
	}

	public static void main(String[] args) {
		MinecraftServer server = start(Path.of(args.length > 0 ? args[0] : "target/run"));
		for (int i = 0; i < 5; i++) {
			server.tickServer();
			Minecraft.getInstance().tick();
		}
		System.out.println("Trackwright started: key mappings " + Minecraft.getInstance().options.keyMappings.stream().map(KeyMapping::getName).toList()
			+ ", HUD elements " + HudElementRegistry.elements().keySet()
			+ ", /trackwright undo " + (server.getCommands().getDispatcher().getRoot().getChild("trackwright") != null ? "registered" : "missing"));
		System.out.println("Settings written to " + FabricLoader.getInstance().getConfigDir().resolve("trackwright-server.json")
			+ "; the client of " + server.getPlayerList().getPlayers().getFirst().getScoreboardName() + " holds " + RemoteSettings.get());
		server.stop();
	}

	/** Loads the mod (once per process), starts a server in the game folder and lets a player with Trackwright join. */
	public static MinecraftServer start(Path gameDir) {
		System.setProperty("fabric.configDir", gameDir.resolve("config").toString());
		loadMod();
		MinecraftServer server = new MinecraftServer();
		server.start();
		Minecraft.getInstance().joinServer(server, "Builder");
		return server;
	}

	/** Runs the "main" and then the "client" entrypoints that fabric.mod.json names, as Fabric Loader does on a client. */
	private static synchronized void loadMod() {
		if (loaded)
			return;
		loaded = true;
		JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
		for (JsonElement name : entrypoints.getAsJsonArray("main"))
			((ModInitializer) construct(name.getAsString())).onInitialize();
		for (JsonElement name : entrypoints.getAsJsonArray("client"))
			((ClientModInitializer) construct(name.getAsString())).onInitializeClient();
	}

	private static JsonObject modJson() {
		try (InputStream in = FabricStart.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Object construct(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot construct entrypoint " + className, e);
		}
	}
}
