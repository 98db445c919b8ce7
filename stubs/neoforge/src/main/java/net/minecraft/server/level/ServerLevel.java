// Stand-in for Minecraft's ServerLevel: a dimension of the server, ticking its game time and entities. Each tick
// unloads the chunks out of every player's view and loads again those in one; a sound is sent to the players near it.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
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

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (ServerPlayer player : players())
            if (player != except && player.blockPosition().distSqr(pos) < 256 * Math.max(1, volume * volume))
                player.connection.send(new ClientboundSoundPacket(sound));
    }

    public void tick() {
        gameTime++;
        chunkSource.keepLoaded(chunk -> players().stream().anyMatch(player -> player.getChunkTrackingView().contains(chunk.x, chunk.z)));
        tickEntities();
    }
}
