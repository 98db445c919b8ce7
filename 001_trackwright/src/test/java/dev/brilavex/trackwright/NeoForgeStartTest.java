/*
 * Starts the mod through NeoForgeStart in a temporary game folder and checks what the start left
 * behind. Each mixin named in the two mixin configs must have been applied to its targets, the
 * server settings file must exist with the default values, the joining client must hold the same
 * settings, and the undo command must be registered. The server is stopped in a finally block, so
 * a failed assertion still shuts it down.
 */
package dev.brilavex.trackwright;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.config.ServerConfig;
import dev.brilavex.trackwright.config.TrackwrightSettings;
import dev.brilavex.trackwright.example.NeoForgeStart;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.ClassInfo;

class NeoForgeStartTest {
	@Test
	void startAppliesEveryMixinWritesTheSettingsAndSyncsTheJoiningClient(@TempDir Path gameDir) throws Exception {
		MinecraftServer server = NeoForgeStart.start(gameDir);
		try {
			int applied = 0;
			for (String name : List.of("trackwright.mixins.json", "trackwright.client.mixins.json")) {
				JsonObject config = JsonParser.parseString(resource(name)).getAsJsonObject();
				String pkg = config.get("package").getAsString();
				// Only one array is read per config: "mixins" when present, otherwise "client".
				for (JsonElement mixin : config.getAsJsonArray(config.has("mixins") ? "mixins" : "client")) {
					String className = pkg + "." + mixin.getAsString();
					// Loading a target is what lets Mixin transform it. The false flag loads the
					// class without running its static initialisers.
					for (Type target : targets(className))
						Class.forName(target.getClassName(), false, getClass().getClassLoader());
					// Mixin records an applied mixin on the mixin's own class info
					assertTrue(!ClassInfo.forName(className.replace('.', '/')).getAppliedMixins().isEmpty(), className);
					applied++;
				}
			}
			// The count covers both configs together, so adding or removing a mixin in either list
			// changes it.
			assertEquals(30, applied);

			JsonObject file = JsonParser.parseString(Files.readString(gameDir.resolve("config/trackwright-server.json"))).getAsJsonObject();
			assertEquals(14, file.size());
			assertEquals(TrackwrightSettings.DEFAULTS, ServerConfig.get());
			assertEquals(ServerConfig.get(), RemoteSettings.get());
			assertNotNull(server.getCommands().getDispatcher().getRoot().getChild("trackwright").getChild("undo"));
		} finally {
			server.stop();
		}
	}

	private static String resource(String name) throws Exception {
		try (InputStream in = NeoForgeStartTest.class.getClassLoader().getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The targets named by a mixin's {@code @Mixin}, read from its bytes so that the mixin itself is never loaded. */
	@SuppressWarnings("unchecked")
	private static List<Type> targets(String mixin) throws Exception {
		ClassNode node = new ClassNode();
		try (InputStream in = NeoForgeStartTest.class.getClassLoader().getResourceAsStream(mixin.replace('.', '/') + ".class")) {
			// SKIP_CODE is enough because only the class annotations are read.
			new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
		}
		// @Mixin is looked up among the invisible annotations, the ones kept in the class file but
		// not visible at runtime.
		for (AnnotationNode annotation : node.invisibleAnnotations)
			if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
				return (List<Type>) annotation.values.get(annotation.values.indexOf("value") + 1);
		throw new AssertionError(mixin + " has no @Mixin");
	}
}
