// Stand-in for Registrate's BlockEntry: a registered block.
package com.tterrag.registrate.util.entry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the block directly, unlike Registrate's registry-backed entry.
 */
public class BlockEntry<T extends Block> {
    private final T block;

    public BlockEntry(T block) {
        this.block = block;
    }

    public T get() {
        return block;
    }

    public boolean has(BlockState state) {
        return state.is(block);
    }

    public BlockState getDefaultState() {
        return block.defaultBlockState();
    }

    public ItemStack asStack() {
        return new ItemStack(block);
    }
}
