// Stand-in for Create's TrackTargetingBlockItem: the item of a station, signal or observer. Used on a track it selects
// it; used elsewhere it places its block when the selected track is within the track placement length.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

/**
 * Places its block with a bare setBlock, so unlike vanilla BlockItem placement no survival or
 * collision check runs, no sound plays and the held stack is never shrunk.
 */
public class TrackTargetingBlockItem extends BlockItem {
    public TrackTargetingBlockItem(Block block) {
        super(block);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        if (context.getLevel().getBlockState(pos).getBlock() instanceof ITrackBlock) {
            stack.set(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS, pos);
            stack.remove(AllDataComponents.TRACK_TARGETING_ITEM_BEZIER);
            return InteractionResult.SUCCESS;
        }
        BlockPos selected = stack.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS);
        if (selected == null)
            return InteractionResult.FAIL;
        int maxLength = AllConfigs.server().trains.maxTrackPlacementLength.get();
        if (selected.distSqr(pos) > (double) maxLength * maxLength) {
            if (context.getPlayer() != null)
                context.getPlayer().displayClientMessage(Component.translatable("create.track_target.too_far"), true);
            return InteractionResult.FAIL;
        }
        stack.remove(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS);
        context.getLevel().setBlock(new BlockPlaceContext(context).getClickedPos(), getBlock().defaultBlockState(), Block.UPDATE_ALL);
        return InteractionResult.SUCCESS;
    }
}
