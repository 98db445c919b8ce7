// Stand-in for Minecraft's Items: the vanilla items the mod and its runs use.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item STONE = new BlockItem(Blocks.STONE);
    public static final Item IRON_PICKAXE = new Item(Identifier.withDefaultNamespace("iron_pickaxe"), 250);

    static {
        // This holds only the wear and the too-weak tag, while Minecraft's pickaxe tool also holds
        // mining speeds.
        IRON_PICKAXE.components.put(DataComponents.TOOL,
            new Tool(1, TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_iron_tool"))));
    }
}
