// Stand-in for Create Fly's TrackBlockItem: the first click on a track selects it as the start
// (TRACK_CONNECTING_FROM); the second click connects the start to the clicked track, or to a new one placed there.
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllSoundEvents;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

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
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TrackBlockItem extends BlockItem {
    public TrackBlockItem(Block block) {
        super(block);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (player == null)
            return super.useOn(context);
        if (!stack.has(AllDataComponents.TRACK_CONNECTING_FROM)) {
            if (!(state.getBlock() instanceof TrackBlock))
                return super.useOn(context);
            TrackShape shape = state.getValue(TrackBlock.SHAPE);
            if (shape.getAxes().size() != 1) {
                player.sendOverlayMessage(Component.translatable("create.track.junction_start"));
                return InteractionResult.FAIL;
            }
            if (shape.isPortal()) {
                player.sendOverlayMessage(Component.translatable("create.track.turn_start"));
                return InteractionResult.FAIL;
            }
            Vec3 axis = shape.getAxes().getFirst();
            stack.set(AllDataComponents.TRACK_CONNECTING_FROM, new ConnectingFrom(pos,
                axis.dot(player.getLookAngle()) < 0 ? axis.scale(-1) : axis, shape.getNormal()));
            return InteractionResult.SUCCESS;
        }
        if (player.isShiftKeyDown()) {
            stack.remove(AllDataComponents.TRACK_CONNECTING_FROM);
            return InteractionResult.SUCCESS;
        }
        boolean onTrack = state.getBlock() instanceof ITrackBlock;
        BlockPos target = onTrack ? pos : new BlockPlaceContext(context).getClickedPos();
        BlockState targetState = onTrack ? state : getPlacementState(context);
        if (targetState == null)
            return InteractionResult.FAIL;
        boolean maximise = Boolean.TRUE.equals(stack.get(AllDataComponents.TRACK_EXTENDED_CURVE));
        stack.remove(AllDataComponents.TRACK_EXTENDED_CURVE);
        // The girder argument is always false here; Create passes whether metal girders are held
        // in the off hand, so that the curve is built with girders under it.
        TrackPlacement.PlacementInfo info = TrackPlacement.tryConnect(level, player, target, targetState, stack, false, maximise);
        if (info.message != null && !level.isClientSide())
            player.sendOverlayMessage(Component.translatable("create." + info.message));
        if (!info.valid) {
            AllSoundEvents.DENY.playFrom(player, 1, 1);
            return InteractionResult.FAIL;
        }
        player.getItemInHand(context.getHand()).remove(AllDataComponents.TRACK_CONNECTING_FROM);
        return InteractionResult.SUCCESS;
    }

    public @Nullable BlockState getPlacementState(UseOnContext context) {
        return getPlacementState(new BlockPlaceContext(context));
    }
}
