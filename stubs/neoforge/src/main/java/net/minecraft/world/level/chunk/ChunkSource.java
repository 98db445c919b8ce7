// Stand-in for Minecraft's ChunkSource: the loaded chunks of a level; getChunk with load=true loads an empty chunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class ChunkSource {
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.asLong(x, z));
    }

    public @Nullable LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return load ? chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(new ChunkPos(x, z))) : chunks.get(ChunkPos.asLong(x, z));
    }
}
