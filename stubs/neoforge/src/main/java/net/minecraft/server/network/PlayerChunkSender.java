// Stand-in for Minecraft's PlayerChunkSender: the chunks still waiting to be sent to a player (none: the stand-in sends
// a chunk as soon as it is tracked). A dropped chunk that was sent is forgotten by the client.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import java.util.HashSet;
import java.util.Set;

public class PlayerChunkSender {
    private final Set<Long> pending = new HashSet<>();

    public boolean isPending(long chunkPos) {
        return pending.contains(chunkPos);
    }

    /**
     * No check that the player is alive, unlike Minecraft.
     */
    public void dropChunk(ServerPlayer player, ChunkPos pos) {
        if (!pending.remove(pos.toLong()))
            player.connection.send(new ClientboundForgetLevelChunkPacket(pos));
    }
}
