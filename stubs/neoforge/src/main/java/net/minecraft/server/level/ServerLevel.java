// Stand-in for Minecraft's ServerLevel: a dimension of the server, ticking its game time.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;

import java.util.List;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ChunkSource chunkSource = new ChunkSource();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    public void tick() {
        gameTime++;
        tickEntities();
    }
}
