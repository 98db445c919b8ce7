// Stand-in for Minecraft's BlockState: a block with one value for each of its properties. States are shared,
// so equal states are the same object, as in the game.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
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

    public boolean isAir() {
        return block.properties.air;
    }

    public boolean canBeReplaced() {
        return block.properties.replaceable;
    }

    public boolean canOcclude() {
        return block.properties.solid;
    }

    public boolean isSolidRender() {
        return block.properties.solid;
    }

    public boolean requiresCorrectToolForDrops() {
        return block.properties.requiresTool;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.properties.destroySpeed;
    }

    public boolean hasBlockEntity() {
        // A throwaway block entity is built at the origin to answer this. The game asks only
        // whether the block implements EntityBlock.
        return block.newBlockEntity(BlockPos.of(0), this) != null;
    }

    public FluidState getFluidState() {
        // A new FluidState is made on each call, whereas in the game fluid states are shared
        // objects, like block states.
        return new FluidState(block.properties.fluid);
    }

    /// A full block for anything solid, else no shape.
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return new VoxelShape(block.properties.solid);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException(block + " has no property " + property.name());
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        getValue(property);
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.stateWith(changed);
    }

    @Override
    public String toString() {
        return BuiltInRegistries.BLOCK.getKey(block) + values.toString();
    }
}
