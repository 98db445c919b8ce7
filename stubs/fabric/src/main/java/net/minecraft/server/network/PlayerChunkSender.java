// Stand-in for Minecraft's PlayerChunkSender: the chunks (by ChunkPos.pack) still waiting to be sent.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;

public class PlayerChunkSender {
    public final Set<Long> pending = new HashSet<>();

    public boolean isPending(long chunk) {
        return pending.contains(chunk);
    }
}
