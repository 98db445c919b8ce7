// Stand-in for Minecraft 26.1's ServerPlayer: a player on the server, with its connection and game mode.
package net.minecraft.server.level;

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
        return new ChunkTrackingView(SectionPos.blockToSectionCoord(blockPosition().getX()),
            SectionPos.blockToSectionCoord(blockPosition().getZ()), 10);
    }

    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    @Override
    public void sendOverlayMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, true));
    }
}
