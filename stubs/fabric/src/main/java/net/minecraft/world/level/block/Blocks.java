// Stand-in for Minecraft's Blocks: the few vanilla blocks the stand-in world is made of.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.Block.Properties;

public final class Blocks {
    public static final Block AIR = new Block(Properties.of("minecraft:air").air());
    public static final Block STONE = new Block(Properties.of("minecraft:stone").strength(1.5f));
    public static final Block SHORT_GRASS = new Block(Properties.of("minecraft:short_grass").replaceable());
    public static final Block POWDER_SNOW = new Block(Properties.of("minecraft:powder_snow").strength(0.25f).noOcclusion());
    public static final Block WATER = new Block(Properties.of("minecraft:water").strength(100f).liquid("minecraft:water"));
    public static final Block BEDROCK = new Block(Properties.of("minecraft:bedrock").strength(-1));
    public static final Block OBSIDIAN = new Block(Properties.of("minecraft:obsidian").strength(50).requiresCorrectToolForDrops());
    public static final Block SAND = new FallingBlock(Properties.of("minecraft:sand").strength(0.5f));
    /**
     * Destroy speed stays 0 here, while the game gives lava a strength of 100, as it does water.
     */
    public static final Block LAVA = new Block(Properties.of("minecraft:lava").liquid("minecraft:lava"));
}
