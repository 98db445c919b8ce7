// Stand-in for Create Fly's TrackTargetingBlockItem: a station or signal item. Clicking a track selects it;
// the block is then placed within the track placement length of the selected track.
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.AllDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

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
            return super.useOn(context);
        int maxLength = com.zurrtum.create.infrastructure.config.AllConfigs.server().trains.maxTrackPlacementLength.get();
        if (selected.distSqr(pos) > (double) maxLength * maxLength) {
            if (context.getPlayer() != null)
                context.getPlayer().sendOverlayMessage(Component.translatable("create.track_target.too_far"));
            return InteractionResult.FAIL;
        }
        stack.remove(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS);
        return super.useOn(context);
    }
}
