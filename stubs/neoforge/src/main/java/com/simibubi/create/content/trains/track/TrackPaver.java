// Stand-in for Create's TrackPaver: puts the paving block under the replaceable cells along a straight or a curve.
package com.simibubi.create.content.trains.track;

import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public final class TrackPaver {
    /**
     * Paves one cell per step along the direction, so the paving is a single cell wide; Create's
     * paveStraight also paves the cells to either side, across the track's width.
     */
    public static int paveStraight(Level level, BlockPos startPos, Vec3 direction, int extent, Block block, boolean simulate, Set<BlockPos> visited) {
        int placed = 0;
        for (int i = 0; i < extent; i++)
            placed += pave(level, startPos.offset(BlockPos.containing(direction.scale(i))), block, simulate, visited);
        return placed;
    }

    public static int paveCurve(Level level, BezierConnection curve, Block block, boolean simulate, Set<BlockPos> visited) {
        int placed = 0;
        BlockPos origin = curve.bePositions.getFirst();
        for (Map.Entry<Pair<Integer, Integer>, Double> column : curve.rasterise().entrySet())
            placed += pave(level, origin.offset(column.getKey().getFirst(), Mth.floor(column.getValue()), column.getKey().getSecond()), block, simulate, visited);
        return placed;
    }

    private static int pave(Level level, BlockPos pos, Block block, boolean simulate, Set<BlockPos> visited) {
        if (!visited.add(pos.immutable()) || !level.getBlockState(pos).canBeReplaced())
            return 0;
        if (!simulate)
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return 1;
    }
}
