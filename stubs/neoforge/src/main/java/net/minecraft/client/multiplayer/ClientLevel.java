// Stand-in for Minecraft's ClientLevel: the level as the client sees it; an unloaded chunk loses its block entities.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public void unload(LevelChunk chunk) {
        chunk.clearAllBlockEntities();
    }
}
