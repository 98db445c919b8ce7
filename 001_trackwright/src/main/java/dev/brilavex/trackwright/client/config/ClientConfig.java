/*
 * Reads the client's JSON settings file, fills any missing keys from the defaults, and publishes
 * the result as one settings object that other client code reads through get(). If any key was
 * missing and the file can be written, load rewrites the file with all four keys so that the next
 * read is complete. Until load has run, get() returns the defaults.
 */
package dev.brilavex.trackwright.client.config;

import com.google.gson.JsonObject;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.config.JsonConfigFile;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Trackwright's per-player settings: {@code config/trackwright-client.json}, read on the client.
 */
public final class ClientConfig {

	public static final String FILE_NAME = "trackwright-client.json";
	public static final String ALWAYS_SHOW_PLACEMENT_SQUARES = "alwaysShowPlacementSquares";
	public static final String PREVIEW_RANGE = "previewRange";
	public static final String PLANTS_COUNT_AS_GROUND = "plantsCountAsGround";
	public static final String SHOW_HEIGHT_HINTS = "showHeightHints";

	/**
	 * Volatile so that a thread calling get() sees the newest settings object once load swaps it
	 * in.
	 */
	private static volatile ClientSettings current = ClientSettings.DEFAULTS;

	private ClientConfig() {
	}

	/**
	 * The settings in force.
	 */
	public static ClientSettings get() {
		return current;
	}

	/**
	 * Read the file, fill in defaults for missing keys, write the file back if any were missing
	 * and it is writable, and swap the settings into service.
	 */
	public static void load() {
		Path path = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
		JsonConfigFile.Contents contents = JsonConfigFile.read(path);
		JsonObject json = contents.json();
		ClientSettings defaults = ClientSettings.DEFAULTS;

		// Stays true only if all four keys were present; any missing key clears it and triggers
		// the rewrite below.
		boolean complete = true;
		Boolean alwaysShow = JsonConfigFile.readBoolean(json, ALWAYS_SHOW_PLACEMENT_SQUARES);
		Integer previewRange = JsonConfigFile.readInt(json, PREVIEW_RANGE);
		Boolean plants = JsonConfigFile.readBoolean(json, PLANTS_COUNT_AS_GROUND);
		Boolean showHeightHints = JsonConfigFile.readBoolean(json, SHOW_HEIGHT_HINTS);
		if (alwaysShow == null) {
			alwaysShow = defaults.alwaysShowPlacementSquares();
			complete = false;
		}
		if (previewRange == null) {
			previewRange = defaults.previewRange();
			complete = false;
		} else if (previewRange != ClientSettings.clampRange(previewRange)) {
			Trackwright.LOGGER.warn("{} {} is outside 0..{}, using {}",
				PREVIEW_RANGE, previewRange, ClientSettings.MAX_PREVIEW_RANGE, ClientSettings.clampRange(previewRange));
		}
		if (plants == null) {
			plants = defaults.plantsCountAsGround();
			complete = false;
		}
		if (showHeightHints == null) {
			showHeightHints = defaults.showHeightHints();
			complete = false;
		}

		ClientSettings settings = new ClientSettings(alwaysShow, previewRange, plants, showHeightHints);
		// The file is rewritten only when a key was missing; the original object is passed along
		// with the four known values.
		if (contents.writable() && !complete) {
			JsonObject known = new JsonObject();
			known.addProperty(ALWAYS_SHOW_PLACEMENT_SQUARES, settings.alwaysShowPlacementSquares());
			known.addProperty(PREVIEW_RANGE, previewRange);
			known.addProperty(PLANTS_COUNT_AS_GROUND, settings.plantsCountAsGround());
			known.addProperty(SHOW_HEIGHT_HINTS, settings.showHeightHints());
			JsonConfigFile.write(path, known, json);
		}

		// The swap comes after any write, so readers see either the old or the new settings
		// object, never a half-built one.
		current = settings;
		Trackwright.LOGGER.info("Trackwright client settings: alwaysShowPlacementSquares={}, previewRange={}, plantsCountAsGround={}, showHeightHints={}",
			settings.alwaysShowPlacementSquares(), settings.previewRange(),
			settings.plantsCountAsGround(), settings.showHeightHints());
	}

}
