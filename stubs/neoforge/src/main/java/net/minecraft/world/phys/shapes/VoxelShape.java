// Stand-in for Minecraft's VoxelShape: a block's collision box, the full cube or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    public static final VoxelShape EMPTY = new VoxelShape(null);

    private final AABB box;

    private VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    public AABB bounds() {
        if (box == null)
            throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
