// Stand-in for Minecraft's Registry: entries by name, and the name of each entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Registering a taken name overwrites it here, where Minecraft's registry throws.
 */
public class Registry<T> {
    private final Map<ResourceLocation, T> byName = new HashMap<>();
    private final Map<T, ResourceLocation> names = new IdentityHashMap<>();

    public static <T, V extends T> V register(Registry<T> registry, ResourceLocation name, V value) {
        registry.byName.put(name, value);
        registry.names.put(value, name);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return names.get(value);
    }

    public Optional<T> getOptional(ResourceLocation name) {
        return Optional.ofNullable(byName.get(name));
    }
}
