// Stand-in for Minecraft's VoxelShape: a full block or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public record VoxelShape(boolean full) {
    public boolean isEmpty() {
        return !full;
    }

    public AABB bounds() {
        return new AABB(0, 0, 0, 1, 1, 1);
    }
}
