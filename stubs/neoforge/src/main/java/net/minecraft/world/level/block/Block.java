// Stand-in for Minecraft's Block: hardness, whether it is solid, replaceable or needs the right tool, and the states of
// its properties (declared with their default values by the block's constructor).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class Block implements ItemLike {
    public static final int UPDATE_ALL = 3;

    public final float destroySpeed;
    public final boolean solid;
    public final boolean replaceable;
    public final boolean requiresTool;
    private final Map<Property<?>, Comparable<?>> defaults = new HashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    public Block(float destroySpeed, boolean solid, boolean replaceable, boolean requiresTool) {
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.replaceable = replaceable;
        this.requiresTool = requiresTool;
    }

    protected <T extends Comparable<T>> void addProperty(Property<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
    }

    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
        // States are made on first request and any map of values is accepted, where Minecraft
        // builds each combination of the declared properties up front.
        return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(this, key));
    }

    public final BlockState defaultBlockState() {
        return stateOf(defaults);
    }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public String getDescriptionId() {
        ResourceLocation name = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + name.getNamespace() + "." + name.getPath();
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }
}
