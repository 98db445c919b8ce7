// Stand-in for Minecraft 26.1's ServerChunkCache: also sends packets to the players that see an entity
// (here: every player in the level).
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) {
        super(level);
    }

    public void sendToTrackingPlayers(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : ((ServerLevel) level).players())
            if (player != entity)
                player.connection.send(packet);
    }
}
