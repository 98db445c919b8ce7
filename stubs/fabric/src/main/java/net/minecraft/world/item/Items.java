// Stand-in for Minecraft's Items: the vanilla items the mod and its runs use.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item IRON_PICKAXE = new Item(Identifier.withDefaultNamespace("iron_pickaxe"), 250)
        .component(DataComponents.TOOL, new Tool(1));
    public static final Item STONE = new BlockItem(Blocks.STONE);

    private Items() {
    }
}
