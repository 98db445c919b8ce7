// Stand-in for Create Fly's BlockBreakingMovementBehaviour: a moving breaker stalls at a breakable block it enters
// (BreakingPos), works on it for some ticks (Progress) and breaks it.
package com.zurrtum.create.content.kinetics.base;

import com.zurrtum.create.api.behaviour.movement.MovementBehaviour;
import com.zurrtum.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockBreakingMovementBehaviour implements MovementBehaviour {
    @Override
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        Level world = context.world;
        BlockState stateVisited = world.getBlockState(pos);
        if (world.isClientSide() || !canBreak(world, pos, stateVisited))
            return;
        context.data.store("BreakingPos", BlockPos.CODEC, pos);
        context.stall = true;
    }

    @Override
    public void tick(MovementContext context) {
        tickBreaker(context);
    }

    public void tickBreaker(MovementContext context) {
        CompoundTag data = context.data;
        Level world = context.world;
        BlockPos breakingPos = data.read("BreakingPos", BlockPos.CODEC).orElse(null);
        if (world.isClientSide() || breakingPos == null)
            return;
        BlockState stateToBreak = world.getBlockState(breakingPos);
        if (!canBreak(world, breakingPos, stateToBreak)) {
            stopBreaking(context);
            return;
        }
        int progress = data.getIntOr("Progress", 0) + 1;
        if (progress < Math.max(1, stateToBreak.getDestroySpeed(world, breakingPos) * 2)) {
            data.putInt("Progress", progress);
            return;
        }
        // The block is broken into one item of itself; Create breaks it with the drops from the
        // block's loot table.
        world.setBlock(breakingPos, Blocks.AIR.defaultBlockState(), 3);
        world.addFreshEntity(new ItemEntity(world, breakingPos.getX() + 0.5, breakingPos.getY(), breakingPos.getZ() + 0.5,
            new ItemStack(stateToBreak.getBlock())));
        stopBreaking(context);
    }

    /// Done with the block: the contraption moves on.
    private void stopBreaking(MovementContext context) {
        context.stall = false;
        context.data.remove("BreakingPos");
        context.data.remove("Progress");
    }

    public void cancelStall(MovementContext context) {
        stopBreaking(context);
    }

    public boolean canBreak(Level world, BlockPos breakingPos, BlockState state) {
        return BlockBreakingKineticBlockEntity.isBreakable(state, state.getDestroySpeed(world, breakingPos));
    }
}
