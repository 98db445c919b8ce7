// Stand-in for Minecraft's ServerLevel: a level on the server, ticked by it.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isClientSide() {
        return false;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return new ServerChunkCache(this);
    }

    public void tick() {
        gameTime++;
        tickEntities();
    }
}
