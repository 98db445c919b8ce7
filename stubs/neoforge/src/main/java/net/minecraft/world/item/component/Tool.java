// Stand-in for Minecraft's Tool component: the blocks a tool is right for and the wear of each break.
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(TagKey<Block> correctFor, int damagePerBlock) {
    public boolean isCorrectForDrops(BlockState state) {
        return state.is(correctFor);
    }
}
