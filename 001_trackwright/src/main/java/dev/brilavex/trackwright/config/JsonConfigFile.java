/*
 * Reads a JSON config file into its top-level object, turns single keys into typed values, and
 * writes the object back. read returns a Contents whose writable flag tells the caller whether
 * write may replace the file. Each read* helper returns null for a missing or wrong-typed key, so
 * the caller can put in a default. write lays the caller's known keys over everything else the
 * file held, so keys the caller does not handle survive the round trip.
 */
package dev.brilavex.trackwright.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.brilavex.trackwright.Trackwright;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jspecify.annotations.Nullable;

public final class JsonConfigFile {
    /**
     * Pretty printing puts one key per line in the written file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonConfigFile() {
    }

    /**
     * The file's top-level object, plus whether it may be written back. A missing file reads as an empty, writable
     * object; a file that cannot be read or is not a JSON object is reported and reads as an empty object with
     * {@code writable} false, so it is never overwritten.
     */
    public record Contents(JsonObject json, boolean writable) {
    }

    public static Contents read(Path path) {
        if (!Files.isRegularFile(path)) {
            return new Contents(new JsonObject(), true);
        }
        // Malformed JSON surfaces as a RuntimeException from the parser and undecodable UTF-8 as
        // an IOException. Both land in the catch and give the empty, non-writable result.
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) {
                return new Contents(parsed.getAsJsonObject(), true);
            }
            Trackwright.LOGGER.warn("{} is not a JSON object, using the defaults", path);
        } catch (IOException | RuntimeException e) {
            Trackwright.LOGGER.warn("Could not read {}, using the defaults: {}", path, e.toString());
        }
        return new Contents(new JsonObject(), false);
    }

    public static @Nullable Boolean readBoolean(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        return null;
    }

    public static @Nullable Integer readInt(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isNumber()) {
            double number = primitive.getAsDouble();
            // Only whole numbers within int range pass: 64 and 64.0 both give 64, while 64.5 fails
            // the rint test and 3000000000 fails the magnitude test, and both of those give null.
            if (number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE) {
                return (int) number;
            }
        }
        return null;
    }

    public static @Nullable String readString(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isString()) {
            return primitive.getAsString();
        }
        return null;
    }

    public static @Nullable Double readDouble(JsonObject json, String key) {
        JsonElement value = json.get(key);
        if (value instanceof JsonPrimitive primitive && primitive.isNumber()) {
            double number = primitive.getAsDouble();
            // A literal too large for a double, such as 1e400, reads as infinity and gives null
            // here rather than passing through.
            if (Double.isFinite(number)) {
                return number;
            }
        }
        return null;
    }

    /** Writes {@code known} plus any {@code existing} entries it does not define; failures are only warned about. */
    public static void write(Path path, JsonObject known, JsonObject existing) {
        // Copying leaves the caller's object unchanged. Keys already in the copy win, so a known
        // key replaces whatever value the file held for it.
        JsonObject json = known.deepCopy();
        for (String key : existing.keySet()) {
            if (!json.has(key)) {
                json.add(key, existing.get(key));
            }
        }
        try {
            // Creates the config directory when it does not exist yet. The written text ends with
            // the platform line separator.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(json) + System.lineSeparator(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Trackwright.LOGGER.warn("Could not write {}: {}", path, e.toString());
        }
    }
}
