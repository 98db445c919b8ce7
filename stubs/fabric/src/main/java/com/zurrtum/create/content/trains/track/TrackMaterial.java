// Stand-in for Create Fly's TrackMaterial: which track block a placement lays.
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.AllBlocks;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class TrackMaterial {
    public static final TrackMaterial ANDESITE = new TrackMaterial(() -> AllBlocks.TRACK);

    private final Supplier<Block> block;

    private TrackMaterial(Supplier<Block> block) {
        this.block = block;
    }

    public Block getBlock() {
        return block.get();
    }
}
