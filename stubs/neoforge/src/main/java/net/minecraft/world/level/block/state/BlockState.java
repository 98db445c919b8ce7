// Stand-in for Minecraft's BlockState: a block with values for its properties. Each block keeps one state per set of
// values, so states compare by identity.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.HashMap;
import java.util.Map;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(BuiltInRegistries.BLOCK.getKey(block));
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot get property " + property + " of " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " of " + block);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.stateOf(changed);
    }

    public boolean isAir() {
        return block.isAir();
    }

    public boolean canBeReplaced() {
        return block.replaceable;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.destroySpeed;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.requiresTool;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // Only a full cube or nothing here, where Minecraft gives each state its own shape.
        return block.solid ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return block.solid;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getKey(block) + values.toString();
    }
}
