// Stand-in for Create's TrackMaterial: what a track is made of, and its block.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllBlocks;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class TrackMaterial {
    public static final TrackMaterial ANDESITE = new TrackMaterial(AllBlocks.TRACK::get);

    private final Supplier<? extends Block> block;

    private TrackMaterial(Supplier<? extends Block> block) {
        this.block = block;
    }

    public Block getBlock() {
        return block.get();
    }

    /**
     * Any item gives andesite here, while Create looks up the item's material.
     */
    public static TrackMaterial fromItem(Item item) {
        return ANDESITE;
    }
}
