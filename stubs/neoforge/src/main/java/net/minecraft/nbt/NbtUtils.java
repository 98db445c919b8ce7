// Stand-in for Minecraft 1.21.1's NbtUtils: a block position as an int array tag, and back.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

import java.util.Optional;

public final class NbtUtils {
    public static Tag writeBlockPos(BlockPos pos) {
        return new ValueTag(Tag.TAG_INT_ARRAY, new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] xyz = tag.getIntArray(key);
        return xyz.length == 3 ? Optional.of(new BlockPos(xyz[0], xyz[1], xyz[2])) : Optional.empty();
    }
}
