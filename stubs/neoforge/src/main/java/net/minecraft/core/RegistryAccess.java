// Stand-in for Minecraft's RegistryAccess: the registries a level saves and loads block entities with.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
