// Stand-in for Minecraft 26.1's ServerPlayer: a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ChunkTrackingView getChunkTrackingView() {
        // The view distance is fixed at 10 chunks around the player's column, where Minecraft uses
        // the distance set for that player.
        return new ChunkTrackingView(SectionPos.blockToSectionCoord(blockPosition().getX()),
            SectionPos.blockToSectionCoord(blockPosition().getZ()), 10);
    }

    /// Moves to the position in the level, and to that level from another.
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        ServerLevel origin = level();
        setPos(x, y, z);
        if (origin == level)
            return;
        origin.removeEntity(this);
        level.addFreshEntity(this);
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, origin, level);
    }

    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    @Override
    public void sendOverlayMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, true));
    }
}
