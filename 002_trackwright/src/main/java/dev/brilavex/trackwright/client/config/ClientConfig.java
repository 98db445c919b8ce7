/*
 * Loads the client settings from trackwright-client.json in the config directory and publishes
 * them for ClientConfig.get. Each of the four keys is read on its own. Any key whose reader
 * returns null takes its value from ClientSettings.DEFAULTS and marks the file incomplete, and an
 * incomplete file is rewritten with all four keys if it is writable. An out-of-range previewRange
 * is only logged here; the clamping itself happens in the ClientSettings constructor.
 */
package dev.brilavex.trackwright.client.config;

import com.google.gson.JsonObject;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.config.JsonConfigFile;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * trackwright-client.json in config/; settings missing from the file are
 * filled with defaults and written back when the file is writable.
 */
public final class ClientConfig {
    public static final String FILE_NAME = "trackwright-client.json";

    public static final String ALWAYS_SHOW_PLACEMENT_SQUARES = "alwaysShowPlacementSquares";
    public static final String PREVIEW_RANGE = "previewRange";
    public static final String PLANTS_COUNT_AS_GROUND = "plantsCountAsGround";
    public static final String SHOW_HEIGHT_HINTS = "showHeightHints";

    /**
     * Volatile, so settings published by load are seen by get on any thread. It holds DEFAULTS
     * until load runs.
     */
    private static volatile ClientSettings current = ClientSettings.DEFAULTS;

    private ClientConfig() {}

    public static ClientSettings get() {
        return current;
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        JsonConfigFile.Contents contents = JsonConfigFile.read(path);
        JsonObject file = contents.json();
        ClientSettings defaults = ClientSettings.DEFAULTS;
        // Becomes false only when a key's reader returns null. An out-of-range value does not
        // count, so it alone never causes a rewrite.
        boolean complete = true;

        Boolean squares = JsonConfigFile.readBoolean(file, ALWAYS_SHOW_PLACEMENT_SQUARES);
        Integer range = JsonConfigFile.readInt(file, PREVIEW_RANGE);
        Boolean plants = JsonConfigFile.readBoolean(file, PLANTS_COUNT_AS_GROUND);
        Boolean heights = JsonConfigFile.readBoolean(file, SHOW_HEIGHT_HINTS);

        if (squares == null) {
            squares = defaults.alwaysShowPlacementSquares();
            complete = false;
        }
        if (range == null) {
            range = defaults.previewRange();
            complete = false;
        } else if (range != ClientSettings.clampRange(range)) {
            Trackwright.LOGGER.warn("{} {} is outside 0..{}, using {}", PREVIEW_RANGE, range,
                    ClientSettings.MAX_PREVIEW_RANGE, ClientSettings.clampRange(range));
        }
        if (plants == null) {
            plants = defaults.plantsCountAsGround();
            complete = false;
        }
        if (heights == null) {
            heights = defaults.showHeightHints();
            complete = false;
        }

        ClientSettings settings = new ClientSettings(squares, range, plants, heights);
        // The file is rewritten only when a key was missing and the file is writable. A complete
        // file is left as it is.
        if (contents.writable() && !complete) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty(ALWAYS_SHOW_PLACEMENT_SQUARES, settings.alwaysShowPlacementSquares());
            // This writes range as read or defaulted, not settings.previewRange(). A stored 200 is
            // therefore written back as 200, even though the settings in use hold 128.
            fresh.addProperty(PREVIEW_RANGE, range);
            fresh.addProperty(PLANTS_COUNT_AS_GROUND, settings.plantsCountAsGround());
            fresh.addProperty(SHOW_HEIGHT_HINTS, settings.showHeightHints());
            JsonConfigFile.write(path, fresh, file);
        }

        // Settings are published only after any rewrite, so get keeps returning the earlier
        // settings until this assignment.
        current = settings;
        Trackwright.LOGGER.info(
                "Trackwright client settings: alwaysShowPlacementSquares={}, previewRange={}, plantsCountAsGround={}, showHeightHints={}",
                settings.alwaysShowPlacementSquares(),
                settings.previewRange(),
                settings.plantsCountAsGround(),
                settings.showHeightHints()
        );
    }
}
