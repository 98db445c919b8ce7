// Stand-in for Minecraft 26.1's ValueInput: reads saved data (here always from a tag).
package net.minecraft.world.level.storage;

public interface ValueInput {
    Iterable<ValueInput> childrenListOrEmpty(String key);

    String getStringOr(String key, String fallback);

    boolean getBooleanOr(String key, boolean fallback);
}
