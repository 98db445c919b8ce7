// Stand-in for Minecraft's Item: an item kind with its id, damage and default data.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    final int maxDamage;
    final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public Item(String id) {
        this(Identifier.tryParse(id), 0);
    }

    public Item(Identifier id, int maxDamage) {
        this.maxDamage = maxDamage;
        // The item registers itself here, while Minecraft items are registered by Items, not by
        // their constructor.
        BuiltInRegistries.ITEM.register(id, this);
    }

    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
