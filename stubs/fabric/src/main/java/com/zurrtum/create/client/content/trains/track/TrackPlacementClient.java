// Stand-in for Create Fly's TrackPlacementClient: the client's track placement preview; hintPos is the track it
// hints at. Each client tick, with track and its start in hand and a block aimed at, the connection to the aimed
// track (or to one placed on the aimed face) is tried and its result shown in the action bar; on a top face the
// cells around the target are marked by whether a connection to them would be valid.
package com.zurrtum.create.client.content.trains.track;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItemTags;
import com.zurrtum.create.client.catnip.outliner.Outliner;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockItem;
import com.zurrtum.create.content.trains.track.TrackPlacement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public class TrackPlacementClient {
    static @Nullable BlockPos hintPos;
    private static final List<BlockPos> validHints = new ArrayList<>(), invalidHints = new ArrayList<>();

    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        HitResult hitResult = mc.hitResult;
        if (player == null || hitResult == null || hitResult.getType() != HitResult.Type.BLOCK)
            return;
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = player.getMainHandItem();
        if (!stack.is(AllItemTags.TRACKS)) {
            hand = InteractionHand.OFF_HAND;
            stack = player.getOffhandItem();
        }
        if (!(stack.getItem() instanceof TrackBlockItem item) || !stack.has(AllDataComponents.TRACK_CONNECTING_FROM))
            return;
        Level level = player.level();
        BlockHitResult bhr = (BlockHitResult) hitResult;
        BlockPos pos = bhr.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof ITrackBlock) && !state.canBeReplaced()) {
            pos = pos.relative(bhr.getDirection());
            state = item.getPlacementState(new UseOnContext(player, hand, bhr));
        }
        if (state == null || !(state.getBlock() instanceof ITrackBlock))
            return;
        boolean maximise = mc.options.keySprint.isDown();
        TrackPlacement.PlacementInfo info = TrackPlacement.tryConnect(level, player, pos, state, stack, false, maximise);
        player.sendOverlayMessage(Component.translatable("create." + (info.valid ? "track.valid_connection" : info.message)));

        if (bhr.getDirection() != Direction.UP)
            return;
        if (!pos.equals(hintPos)) {
            hintPos = pos;
            validHints.clear();
            invalidHints.clear();
            for (int x = -2; x <= 2; x++)
                for (int z = -2; z <= 2; z++) {
                    BlockPos cell = pos.offset(x, 0, z);
                    boolean valid = TrackPlacement.tryConnect(level, player, cell, state, stack, false, maximise).valid;
                    (valid ? validHints : invalidHints).add(cell.below());
                }
        }
        Outliner.getInstance().showCluster("track_valid", validHints).colored(0x95CD41);
        Outliner.getInstance().showCluster("track_invalid", invalidHints).colored(0xEA5C2B);
    }
}
