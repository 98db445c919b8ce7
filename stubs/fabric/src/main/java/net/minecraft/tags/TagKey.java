// Stand-in for Minecraft's TagKey. Membership is read, like the game does, from the tag files
// data/<namespace>/tags/<registry>/<path>.json on the class path (all of them merged, "#" entries followed).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /// Whether the value with this id is in the tag.
    public boolean contains(Identifier id) {
        return members(location, new HashSet<>()).contains(id);
    }

    private Set<Identifier> members(Identifier tag, Set<Identifier> seen) {
        Set<Identifier> members = new HashSet<>();
        if (!seen.add(tag))
            return members;
        String file = "data/" + tag.getNamespace() + "/tags/" + registry.location().getPath() + "/" + tag.getPath() + ".json";
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(file))) {
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    // Every file found is merged and "replace" is ignored, though Minecraft
                    // honours it; object entries with "id" and "required", which the game accepts,
                    // throw here because getAsString needs a plain string.
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        String entry = value.getAsString();
                        if (entry.startsWith("#"))
                            members.addAll(members(Identifier.tryParse(entry.substring(1)), seen));
                        else
                            members.add(Identifier.tryParse(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return members;
    }
}
