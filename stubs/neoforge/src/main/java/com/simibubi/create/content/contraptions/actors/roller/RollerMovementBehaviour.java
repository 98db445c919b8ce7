// Stand-in for Create's RollerMovementBehaviour: a roller breaks what stands in its way and paves the cell below with
// the block of its filter (air when it has none).
package com.simibubi.create.content.contraptions.actors.roller;

import com.simibubi.create.AllTags;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.kinetics.base.BlockBreakingMovementBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class RollerMovementBehaviour extends BlockBreakingMovementBehaviour {
    @Override
    public void visitNewPosition(MovementContext context, BlockPos pos) {
        if (testBreakerTarget(context, pos, pos.getY())) {
            context.data.put("BreakingPos", NbtUtils.writeBlockPos(pos));
            context.stall = true;
        }
        triggerPaver(context, pos.below());
    }

    @Override
    public boolean canBreak(Level world, BlockPos breakingPos, BlockState state) {
        return super.canBreak(world, breakingPos, state) && !state.getCollisionShape(world, breakingPos).isEmpty()
            && !AllTags.AllBlockTags.TRACKS.matches(state);
    }

    protected boolean testBreakerTarget(MovementContext context, BlockPos target, int columnY) {
        BlockState state = context.world.getBlockState(target);
        return state != getStateToPaveWith(context) && canBreak(context.world, target, state);
    }

    protected void triggerPaver(MovementContext context, BlockPos pos) {
        tryFill(context, pos, getStateToPaveWith(context));
    }

    protected PaveResult tryFill(MovementContext context, BlockPos targetPos, BlockState toPlace) {
        Level level = context.world;
        if (!level.isLoaded(targetPos))
            return PaveResult.FAIL;
        BlockState existing = level.getBlockState(targetPos);
        if (existing == toPlace)
            return PaveResult.PASS;
        if (!existing.canBeReplaced())
            return PaveResult.FAIL;
        // The block is placed without using up an item, while Create takes the paving block from
        // the contraption's storage.
        level.setBlock(targetPos, toPlace, 3);
        return PaveResult.SUCCESS;
    }

    /** The filter item's block (an item id in the roller's "Filter" data), else air. */
    protected BlockState getStateToPaveWith(MovementContext context) {
        ResourceLocation id = ResourceLocation.tryParse(context.blockEntityData == null ? "" : context.blockEntityData.getString("Filter"));
        if (id != null && BuiltInRegistries.ITEM.getOptional(id).orElse(null) instanceof BlockItem item)
            return item.getBlock().defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    protected enum PaveResult {
        FAIL, PASS, SUCCESS
    }
}
