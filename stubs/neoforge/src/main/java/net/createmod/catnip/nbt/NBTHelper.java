// Stand-in for catnip's NBTHelper: a block position read from a tag.
package net.createmod.catnip.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

public final class NBTHelper {
    public static BlockPos readBlockPos(CompoundTag tag, String key) {
        return NbtUtils.readBlockPos(tag, key).orElse(BlockPos.containing(0, 0, 0));
    }
}
