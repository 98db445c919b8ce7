// Stand-in for Minecraft's Item: a kind of item with its default data.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionResult;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import java.util.HashMap;
import java.util.Map;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    final Map<DataComponentType<?>, Object> components = new HashMap<>();

    /**
     * Takes no Item.Properties, unlike Minecraft's Item, so an item's components start empty.
     */
    public Item() {
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public String getDescriptionId() {
        ResourceLocation name = BuiltInRegistries.ITEM.getKey(this);
        return "item." + name.getNamespace() + "." + name.getPath();
    }

    @Override
    public Item asItem() {
        return this;
    }
}
