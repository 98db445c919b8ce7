// Stand-in for Minecraft's Block (with BlockBehaviour.Properties): a block kind with its few physical facts,
// its properties' defaults and one shared BlockState per combination of values.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jspecify.annotations.Nullable;

public class Block implements ItemLike {
    public final Properties properties;
    private final Map<Map<Property<?>, Object>, BlockState> states = new HashMap<>();

    public Block(Properties properties) {
        this.properties = properties;
        // The block registers itself under its id here. In the game a Block registers nothing when
        // it is built, and Registry.register does that.
        BuiltInRegistries.BLOCK.register(properties.id, this);
    }

    public final BlockState defaultBlockState() {
        return stateWith(properties.defaults);
    }

    /// The one state of this block with these values.
    public final BlockState stateWith(Map<Property<?>, Object> values) {
        return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(this, key));
    }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    /// The block entity this state keeps, or null.
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The game's Block has no such method, and blocks with block entities get it from the
        // EntityBlock interface.
        return null;
    }

    public MutableComponent getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, net.minecraft.world.item.Items.AIR);
    }

    public static final class Properties {
        final Identifier id;
        public float destroySpeed;
        public boolean air;
        public boolean replaceable;
        public boolean solid = true;
        public boolean requiresTool;
        public @Nullable Identifier fluid;
        final Map<Property<?>, Object> defaults = new LinkedHashMap<>();

        private Properties(Identifier id) {
            this.id = id;
        }

        public static Properties of(String id) {
            return new Properties(Identifier.tryParse(id));
        }

        public Properties strength(float destroySpeed) {
            this.destroySpeed = destroySpeed;
            return this;
        }

        public Properties air() {
            air = true;
            // Air here is also replaceable and not solid. The game's air() sets only the air flag,
            // and replaceable() is called on its own.
            return replaceable();
        }

        public Properties replaceable() {
            replaceable = true;
            solid = false;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresTool = true;
            return this;
        }

        public Properties liquid(String fluid) {
            this.fluid = Identifier.tryParse(fluid);
            return replaceable();
        }

        public Properties noOcclusion() {
            solid = false;
            return this;
        }

        public <T> Properties property(Property<T> property, T defaultValue) {
            defaults.put(property, defaultValue);
            return this;
        }
    }
}
