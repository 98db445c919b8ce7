// Stand-in for Minecraft's ChunkTrackingView: the square of chunks a player is sent.
package net.minecraft.server.level;

public record ChunkTrackingView(int centerX, int centerZ, int viewDistance) {
    public boolean contains(int x, int z) {
        return Math.abs(x - centerX) <= viewDistance && Math.abs(z - centerZ) <= viewDistance;
    }
}
