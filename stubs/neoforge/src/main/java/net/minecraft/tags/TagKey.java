// Stand-in for Minecraft's TagKey: a named tag of a registry, whose entries are read from
// data/<namespace>/tags/<registry>/<path>.json on the class path ("#other:tag" entries included).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Kept for the life of the process: unlike Minecraft, no reload reads a tag again.
     */
    private static final Map<String, Set<ResourceLocation>> LOADED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(ResourceLocation entry) {
        return entries(registry.location().getPath(), location).contains(entry);
    }

    private static Set<ResourceLocation> entries(String folder, ResourceLocation tag) {
        String file = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
        Set<ResourceLocation> known = LOADED.get(file);
        if (known != null)
            return known;
        Set<ResourceLocation> entries = new HashSet<>();
        // Only the first such file on the class path is read, unlike Minecraft, which merges the
        // tag from every data pack.
        try (InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file)) {
            if (in != null)
                for (JsonElement value : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                    String name = value.getAsString();
                    if (name.startsWith("#"))
                        entries.addAll(entries(folder, ResourceLocation.tryParse(name.substring(1))));
                    else
                        entries.add(ResourceLocation.tryParse(name));
                }
        } catch (IOException e) {
            throw new IllegalStateException(file, e);
        }
        LOADED.put(file, entries);
        return entries;
    }
}
