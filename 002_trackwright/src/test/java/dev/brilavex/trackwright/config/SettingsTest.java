/*
 * Covers the server and client settings files and the sync between them. The server sends its
 * settings to clients with Trackwright on join and again on reload. The client drops them on a new
 * connection and when the server stops. A payload of another format is still read, with a log
 * line. Files missing keys are completed, while bad values are replaced and warned about.
 * Unreadable files are left alone. write and read work in the game's config directory, and logged
 * captures standard error around an action so warnings can be checked.
 */
package dev.brilavex.trackwright.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.zurrtum.create.content.trains.track.TrackMaterial;
import com.zurrtum.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.example.FabricStart;
import dev.brilavex.trackwright.network.SettingsPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings files, their sync to the clients with Trackwright, and the rules for reading them. */
class SettingsTest {
	@TempDir
	Path gameDir;

	@Test
	void onlyAJoiningPlayerWithTrackwrightIsSentTheSettingsAndTheClientKeepsThemOnlyWhileLoggedIn() {
		MinecraftServer server = FabricStart.start(gameDir);
		// The game's own client has Trackwright, so it already holds the server settings after
		// start.
		assertEquals(ServerConfig.get(), RemoteSettings.get());
		ServerPlayer vanilla = server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), "Vanilla"), null);
		// A player without Trackwright is sent nothing at join, so no settings go to vanilla
		// clients.
		assertEquals(List.of(), vanilla.connection.sent);

		// a new connection starts without the last server's settings
		ClientPlayConnectionEvents.INIT.invoker().onPlayInit(new ClientPacketListener(), Minecraft.getInstance());
		assertNull(RemoteSettings.get());
		server.reloadResources();
		assertEquals(ServerConfig.get(), RemoteSettings.get());
		server.stop();
		assertNull(RemoteSettings.get());
	}

	@Test
	void aReloadRereadsTheFileAndPushesItToTheClient() throws IOException {
		MinecraftServer server = FabricStart.start(gameDir);
		Path file = gameDir.resolve("config/trackwright-server.json");
		// The replace only works if the written file has exactly "maxConnectionLength": 128 with
		// one space. If it finds nothing, the file is unchanged and the assertion on 64 fails.
		Files.writeString(file, Files.readString(file).replace("\"maxConnectionLength\": 128", "\"maxConnectionLength\": 64"));
		server.reloadResources();
		assertEquals(64, RemoteSettings.get().maxConnectionLength());
		server.stop();
	}

	@Test
	void aPayloadOfAnotherFormatIsReadWithALogLineAndDropsTheCheckedPlan() {
		MinecraftServer server = FabricStart.start(gameDir);
		// A cached placement is set first so that dropping it can be observed.
		TrackPlacement.cached = new TrackPlacement.PlacementInfo(TrackMaterial.ANDESITE);
		CompoundTag fields = new CompoundTag();
		fields.putInt("maxConnectionLength", 40);
		// A key this client does not know goes into the newer-format payload. The known field is
		// still applied.
		fields.putString("laterSetting", "x");
		String log = logged(() -> ServerPlayNetworking.send(server.getPlayerList().getPlayers().getFirst(), new SettingsPayload(2, fields)));
		assertTrue(log.contains("sends settings format 2 and this client reads format 1"), log);
		assertEquals(40, RemoteSettings.get().maxConnectionLength());
		assertNull(TrackPlacement.cached);
		server.stop();
	}

	@Test
	void aFileMissingKeysIsCompletedKeepingUnknownKeysAndBadValuesAreWarnedAbout() throws IOException {
		// Worked values: 500 is clamped to 128, the top of 16..128. -2 becomes 0, -1 becomes 0.0,
		// and "sometimes" falls back to off. The custom key and the bad text are kept in the file,
		// while missing keys are added around them.
		write("trackwright-server.json", "{\"maxConnectionLength\": 500, \"boreHeadroom\": -2, \"boreMaxHardness\": -1, \"boreThroughBlocks\": \"sometimes\", \"custom\": 1}");
		String log = logged(() -> FabricStart.start(gameDir).stop());
		TrackwrightSettings settings = ServerConfig.get();
		assertEquals(List.of(128, 0, 0.0, BoreMode.OFF), List.of(settings.maxConnectionLength(), settings.boreHeadroom(), settings.boreMaxHardness(), settings.boreThroughBlocks()));
		for (String warning : List.of("maxConnectionLength 500 is outside 16..128, using 128", "boreHeadroom -2 is outside 0..3, using 0",
				"boreMaxHardness -1.0 is below 0", "boreThroughBlocks \"sometimes\" is not one of off, survival, creative-only, using off"))
			assertTrue(log.contains(warning), warning);
		JsonObject file = read("trackwright-server.json");
		assertEquals(15, file.size());
		assertEquals(1, file.get("custom").getAsInt());
		assertEquals("sometimes", file.get("boreThroughBlocks").getAsString());
	}

	@Test
	void aFileThatIsNotAnObjectOrCannotBeReadIsLeftAsItIsAndTheDefaultsAreUsed() throws IOException {
		// One text is valid JSON but an array, and the other is a cut-off object. Both leave the
		// file byte for byte as written.
		for (String text : List.of("[1, 2]", "{\"maxConnectionLength\": ")) {
			write("trackwright-server.json", text);
			FabricStart.start(gameDir).stop();
			assertEquals(TrackwrightSettings.DEFAULTS, ServerConfig.get());
			assertEquals(text, Files.readString(gameDir.resolve("config/trackwright-server.json")));
		}
	}

	@Test
	void theClientFileIsWrittenOrCompletedWithThePreviewRangeClamped() throws IOException {
		// The system property points the client config at this test's directory. Its first load
		// writes a new file with four keys.
		System.setProperty("fabric.configDir", gameDir.resolve("config").toString());
		ClientConfig.load();
		assertEquals(4, read("trackwright-client.json").size());

		write("trackwright-client.json", "{\"previewRange\": 500, \"custom\": true}");
		String log = logged(ClientConfig::load);
		// 500 is clamped to 128, and the custom key is kept, so the file grows from four keys to
		// five.
		assertTrue(log.contains("previewRange 500 is outside 0..128, using 128"), log);
		assertEquals(128, ClientConfig.get().previewRange());
		JsonObject file = read("trackwright-client.json");
		assertEquals(5, file.size());
		assertTrue(file.get("custom").getAsBoolean());
	}

	private void write(String name, String text) throws IOException {
		Files.createDirectories(gameDir.resolve("config"));
		Files.writeString(gameDir.resolve("config").resolve(name), text);
	}

	private JsonObject read(String name) throws IOException {
		return JsonParser.parseString(Files.readString(gameDir.resolve("config").resolve(name))).getAsJsonObject();
	}

	/** What the mod logged (slf4j-simple writes to standard error) while the action ran. */
	private static String logged(Runnable action) {
		PrintStream original = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream flushes on every line, so nothing written during the action is left
		// unflushed.
		System.setErr(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setErr(original);
		}
		return out.toString();
	}
}
