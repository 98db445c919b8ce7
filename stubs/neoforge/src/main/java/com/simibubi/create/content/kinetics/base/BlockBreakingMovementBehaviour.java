// Stand-in for Create's BlockBreakingMovementBehaviour: an actor that breaks the blocks it moves into, one at a time,
// stalling its contraption while it breaks.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.createmod.catnip.nbt.NBTHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockBreakingMovementBehaviour implements MovementBehaviour {
    @Override
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        Level world = context.world;
        BlockState state = world.getBlockState(pos);
        if (!canBreak(world, pos, state))
            return;
        context.data.put("BreakingPos", NbtUtils.writeBlockPos(pos));
        context.stall = true;
    }

    @Override
    public void tick(MovementContext context) {
        tickBreaker(context);
    }

    public void tickBreaker(MovementContext context) {
        CompoundTag data = context.data;
        if (!data.contains("BreakingPos"))
            return;
        Level world = context.world;
        BlockPos pos = NBTHelper.readBlockPos(data, "BreakingPos");
        BlockState state = world.getBlockState(pos);
        if (canBreak(world, pos, state))
            world.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        data.remove("BreakingPos");
        context.stall = false;
    }

    public void cancelStall(MovementContext context) {
        context.data.remove("BreakingPos");
        context.stall = false;
    }

    public boolean canBreak(Level world, BlockPos breakingPos, BlockState state) {
        return BlockBreakingKineticBlockEntity.isBreakable(state, state.getDestroySpeed(world, breakingPos));
    }
}
