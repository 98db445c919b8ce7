// Stand-in for Minecraft's HolderLookup: the registries a level hands to saving and loading; nothing needs them here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
