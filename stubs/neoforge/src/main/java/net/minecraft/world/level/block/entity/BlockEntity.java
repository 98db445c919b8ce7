// Stand-in for Minecraft 1.21.1's BlockEntity: the extra data of a block, saved to and loaded from a tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class BlockEntity {
    private final BlockPos worldPosition;
    private final BlockState blockState;
    protected @Nullable Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public @Nullable Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    protected void saveAdditional(CompoundTag tag, RegistryAccess registries) {
    }

    protected void loadAdditional(CompoundTag tag, RegistryAccess registries) {
    }

    public CompoundTag saveWithoutMetadata(RegistryAccess registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public CompoundTag saveWithFullMetadata(RegistryAccess registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        // Only the position is added; Minecraft's full metadata also holds the type id.
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public void loadWithComponents(CompoundTag tag, RegistryAccess registries) {
        loadAdditional(tag, registries);
    }

    /**
     * No-op; Minecraft marks the chunk as needing a save.
     */
    public void setChanged() {
    }
}
