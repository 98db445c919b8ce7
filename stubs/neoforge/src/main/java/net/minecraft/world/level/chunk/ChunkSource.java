// Stand-in for Minecraft's ChunkSource: the loaded chunks of a level; getChunk with load=true loads an empty chunk, or
// one unloaded before.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jspecify.annotations.Nullable;

public class ChunkSource {
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Long, LevelChunk> unloaded = new HashMap<>();

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.asLong(x, z));
    }

    /**
     * Status is ignored here; Minecraft loads or generates the chunk to that status.
     */
    public @Nullable LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return load ? chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> unloaded.containsKey(key) ? unloaded.remove(key) : new LevelChunk(new ChunkPos(x, z))) : chunks.get(ChunkPos.asLong(x, z));
    }

    /** Unloads the loaded chunks not to keep, and loads again the unloaded ones to keep. */
    public void keepLoaded(Predicate<ChunkPos> keep) {
        unloaded.putAll(chunks);
        chunks.clear();
        for (LevelChunk chunk : List.copyOf(unloaded.values()))
            if (keep.test(chunk.getPos()))
                chunks.put(chunk.getPos().toLong(), unloaded.remove(chunk.getPos().toLong()));
    }
}
