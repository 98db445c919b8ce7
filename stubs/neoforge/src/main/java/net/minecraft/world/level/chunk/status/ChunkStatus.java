// Stand-in for Minecraft's ChunkStatus: only fully loaded chunks are kept.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
