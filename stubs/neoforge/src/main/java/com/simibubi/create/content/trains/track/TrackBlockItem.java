// Stand-in for Create's TrackBlockItem: the first use on track selects where a connection starts, a use on the ground
// lays a track block there first, and a use on a second track block connects the two. A junction or a portal cannot
// start a connection.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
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
        if (!(state.getBlock() instanceof ITrackBlock)) {
            BlockPlaceContext place = new BlockPlaceContext(context);
            state = getPlacementState(context);
            if (state == null)
                return InteractionResult.FAIL;
            pos = place.getClickedPos();
            level.setBlock(pos, state, Block.UPDATE_ALL);
        }
        TrackPlacement.ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        if (from == null) {
            TrackShape shape = state.getValue(TrackBlock.SHAPE);
            if (shape.getAxes().size() != 1) {
                player.displayClientMessage(Component.translatable("create.track.junction_start"), true);
                return InteractionResult.FAIL;
            }
            if (shape.isPortal()) {
                player.displayClientMessage(Component.translatable("create.track.turn_start"), true);
                return InteractionResult.FAIL;
            }
            stack.set(AllDataComponents.TRACK_CONNECTING_FROM, new TrackPlacement.ConnectingFrom(pos.immutable(), shape.getAxes().getFirst(), shape.getNormal()));
            return InteractionResult.SUCCESS;
        }
        TrackPlacement.PlacementInfo info = TrackPlacement.tryConnect(level, player, pos, state, stack, false, stack.has(AllDataComponents.TRACK_EXTENDED_CURVE));
        if (info.message != null && !level.isClientSide())
            player.displayClientMessage(Component.translatable("create." + info.message), true);
        // charging the items may have put a new stack in the hand
        stack = player.getItemInHand(context.getHand());
        if (info.valid)
            stack.remove(AllDataComponents.TRACK_CONNECTING_FROM);
        stack.remove(AllDataComponents.TRACK_EXTENDED_CURVE);
        return InteractionResult.SUCCESS;
    }

    public @Nullable BlockState getPlacementState(UseOnContext context) {
        return ((TrackBlock) getBlock()).getStateForPlacement(new BlockPlaceContext(context));
    }
}
