// Stand-in for Minecraft's ServerLevel: a level on the server, ticked by it.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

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
        // A new cache on each call, where Minecraft returns the level's one cache.
        return new ServerChunkCache(this);
    }

    /// Sent to the players within 16 blocks (more for a loud sound), except the one given.
    @Override
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = 16 * Math.max(1, volume);
        for (ServerPlayer player : players())
            if (player != except && player.position().distanceToSqr(Vec3.atCenterOf(pos)) <= range * range)
                player.connection.send(new ClientboundSoundPacket(sound));
    }

    /**
     * Only game time and the entities advance here, while Minecraft's level tick also runs
     * weather, blocks and chunks; ticking a copy lets an entity add or remove entities during its
     * tick.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities))
            entity.tick();
    }
}
