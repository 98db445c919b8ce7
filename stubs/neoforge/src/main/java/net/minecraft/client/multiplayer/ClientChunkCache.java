// Stand-in for Minecraft's ClientChunkCache: the chunks the client holds. A smaller view radius drops the chunks
// outside it, around the player's chunk. A chunk the server makes it forget is unloaded from the level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import java.util.List;

import org.jspecify.annotations.Nullable;

public class ClientChunkCache extends ChunkSource {
    private final ClientLevel level;

    public ClientChunkCache(ClientLevel level) {
        this.level = level;
    }

    @Override
    public @Nullable LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return super.getChunk(x, z, status, load);
    }

    public void drop(ChunkPos pos) {
        LevelChunk chunk = chunks.remove(pos.toLong());
        if (chunk != null)
            level.unload(chunk);
    }

    public void updateViewRadius(int viewDistance) {
        Minecraft mc = Minecraft.getInstance();
        ChunkPos center = new ChunkPos(mc.player == null ? BlockPos.containing(0, 0, 0) : mc.player.blockPosition());
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            ChunkPos pos = chunk.getPos();
            if (Math.max(Math.abs(pos.x - center.x), Math.abs(pos.z - center.z)) > viewDistance)
                chunks.remove(pos.toLong());
        }
    }
}
