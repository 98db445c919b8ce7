// Stand-in for Minecraft's ChunkTrackingView: the square of chunks around a centre that a player is sent.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.function.Consumer;

public record ChunkTrackingView(ChunkPos center, int viewDistance) {
    public boolean contains(int x, int z) {
        return Math.abs(x - center.x) <= viewDistance && Math.abs(z - center.z) <= viewDistance;
    }

    public void forEach(Consumer<ChunkPos> action) {
        for (int x = center.x - viewDistance; x <= center.x + viewDistance; x++)
            for (int z = center.z - viewDistance; z <= center.z + viewDistance; z++)
                action.accept(new ChunkPos(x, z));
    }
}
