// Stand-in for Minecraft's Items: the vanilla items the mod and its runs use.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item STONE = new BlockItem(Blocks.STONE);
}
