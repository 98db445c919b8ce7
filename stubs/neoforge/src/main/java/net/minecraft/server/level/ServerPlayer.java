// Stand-in for Minecraft 1.21.1's ServerPlayer (with NeoForge's dimension change event): a player on the server, with its
// connection and game mode. A move within its level drops the chunks it leaves the view of.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    /** Moves the player, into another level if it is not the player's own. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        ChunkTrackingView seen = getChunkTrackingView();
        setPos(new Vec3(x, y, z));
        if (level == from) {
            seen.forEach(pos -> {
                if (!getChunkTrackingView().contains(pos.x, pos.z))
                    connection.chunkSender.dropChunk(this, pos);
            });
            return;
        }
        from.removeEntity(this);
        setLevel(level);
        level.addFreshEntity(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean mayBuild() {
        return !gameMode.getGameModeForPlayer().isBlockPlacingRestricted();
    }

    public ChunkTrackingView getChunkTrackingView() {
        // A fixed radius of 10 chunks here; Minecraft uses the view the chunk map sets from the
        // server's view distance.
        return new ChunkTrackingView(new ChunkPos(blockPosition()), 10);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }
}
