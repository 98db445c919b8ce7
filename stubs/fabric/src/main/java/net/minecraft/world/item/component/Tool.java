// Stand-in for Minecraft's Tool component: how much one block wears the tool, and the blocks it is too weak to
// mine correctly (it mines every other block correctly).
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(int damagePerBlock, TagKey<Block> incorrectForDrops) {
    /**
     * Minecraft gives false for blocks no rule names.
     */
    public boolean isCorrectForDrops(BlockState state) {
        return !state.is(incorrectForDrops);
    }
}
