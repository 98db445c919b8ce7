// Stand-in for Minecraft's ChunkTrackingView: the square of chunks around a centre that a player is sent.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public record ChunkTrackingView(ChunkPos center, int viewDistance) {
    public boolean contains(int x, int z) {
        return Math.abs(x - center.x) <= viewDistance && Math.abs(z - center.z) <= viewDistance;
    }
}
