// Stand-in for Minecraft 1.21.1's ResourceLocation: a namespace and a path.
package net.minecraft.resources;

import org.jspecify.annotations.Nullable;

public record ResourceLocation(String namespace, String path) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // No character check here, unlike Minecraft, which throws on an invalid namespace or path.
        return new ResourceLocation(namespace, path);
    }

    public static @Nullable ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(namespace, path) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
