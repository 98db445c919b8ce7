// Stand-in for Create's TrackBlockItem: the first use on track selects where a connection starts (elsewhere it places
// the block), and a second use connects it to the track used on, or to a new one laid there with the connection; a
// sneaking use clears the selection. A junction or a portal cannot start a connection.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.foundation.utility.CreateLang;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class TrackBlockItem extends BlockItem {
    public TrackBlockItem(Block block) {
        super(block);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (player == null)
            return InteractionResult.FAIL;
        TrackPlacement.ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        if (from == null) {
            if (!(state.getBlock() instanceof ITrackBlock))
                return super.useOn(context);
            TrackShape shape = state.getValue(TrackBlock.SHAPE);
            if (shape.getAxes().size() != 1) {
                player.displayClientMessage(CreateLang.translateDirect("track.junction_start"), true);
                return InteractionResult.FAIL;
            }
            if (shape.isPortal()) {
                player.displayClientMessage(CreateLang.translateDirect("track.turn_start"), true);
                return InteractionResult.FAIL;
            }
            stack.set(AllDataComponents.TRACK_CONNECTING_FROM, new TrackPlacement.ConnectingFrom(pos.immutable(), shape.getAxes().getFirst(), shape.getNormal()));
            return InteractionResult.SUCCESS;
        }
        if (player.isShiftKeyDown()) {
            stack.remove(AllDataComponents.TRACK_CONNECTING_FROM);
            return InteractionResult.SUCCESS;
        }
        boolean extend = stack.has(AllDataComponents.TRACK_EXTENDED_CURVE);
        stack.remove(AllDataComponents.TRACK_EXTENDED_CURVE);
        if (!(state.getBlock() instanceof ITrackBlock)) {
            pos = new BlockPlaceContext(context).getClickedPos();
            state = getPlacementState(context);
            if (state == null)
                return InteractionResult.FAIL;
        }
        TrackPlacement.PlacementInfo info = TrackPlacement.tryConnect(level, player, pos, state, stack, false, extend);
        if (info.message != null && !level.isClientSide())
            player.displayClientMessage(CreateLang.translateDirect(info.message), true);
        // charging the items may have put a new stack in the hand
        stack = player.getItemInHand(context.getHand());
        if (info.valid)
            stack.remove(AllDataComponents.TRACK_CONNECTING_FROM);
        return InteractionResult.SUCCESS;
    }

    public @Nullable BlockState getPlacementState(UseOnContext context) {
        return ((TrackBlock) getBlock()).getStateForPlacement(new BlockPlaceContext(context));
    }
}
