// Stand-in for Minecraft's PlayerChunkSender: the chunks still waiting to be sent to a player (none: the stand-in sends
// a chunk as soon as it is tracked).
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

public class PlayerChunkSender {
    private final Set<Long> pending = new HashSet<>();

    public boolean isPending(long chunkPos) {
        return pending.contains(chunkPos);
    }
}
