// Stand-in for Minecraft's Blocks: the few vanilla blocks the stand-in world is made of.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.Block.Properties;

public final class Blocks {
    public static final Block AIR = new Block(Properties.of("minecraft:air").air());
    public static final Block STONE = new Block(Properties.of("minecraft:stone").strength(1.5f).requiresCorrectToolForDrops());
    public static final Block DIRT = new Block(Properties.of("minecraft:dirt").strength(0.5f));
    public static final Block SHORT_GRASS = new Block(Properties.of("minecraft:short_grass").replaceable());
    public static final Block BEDROCK = new Block(Properties.of("minecraft:bedrock").strength(-1));
    public static final Block WATER = new Block(Properties.of("minecraft:water").strength(100).fluid("minecraft:water"));
    public static final Block LAVA = new Block(Properties.of("minecraft:lava").strength(100).fluid("minecraft:lava"));

    private Blocks() {
    }
}
