// Stand-in for Minecraft's ChunkSource: which chunks of its level are loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public boolean hasChunk(int x, int z) {
        return level.hasChunk(x, z);
    }
}
