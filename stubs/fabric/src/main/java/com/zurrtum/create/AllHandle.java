// Stand-in for Create Fly's AllHandle: the server's handlers of Create's packets. A block entity is configured
// only when the player is within the allowed distance of it.
package com.zurrtum.create;

import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.infrastructure.component.BezierTrackPointLocation;
import com.zurrtum.create.infrastructure.config.AllConfigs;
import com.zurrtum.create.infrastructure.packet.c2s.CurvedTrackDestroyPacket;
import com.zurrtum.create.infrastructure.packet.c2s.CurvedTrackSelectionPacket;
import com.zurrtum.create.infrastructure.packet.c2s.ScheduleEditPacket;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public final class AllHandle {
    public static void onCurvedTrackDestroy(ServerGamePacketListenerImpl listener, CurvedTrackDestroyPacket packet) {
        ServerPlayer player = listener.player;
        onBlockEntityConfiguration(listener, packet.pos(), AllConfigs.server().trains.maxTrackPlacementLength.get() + 16, be -> {
            if (!(be instanceof TrackBlockEntity track) || !track.getConnections().containsKey(packet.targetPos()))
                return false;
            BezierConnection curve = track.getConnections().get(packet.targetPos());
            track.removeConnection(packet.targetPos());
            if (player.level().getBlockEntity(packet.targetPos()) instanceof TrackBlockEntity other)
                other.removeConnection(packet.pos());
            if (!player.isCreative())
                curve.addItemsToPlayer(player);
            return true;
        });
    }

    public static void onCurvedTrackSelection(ServerGamePacketListenerImpl listener, CurvedTrackSelectionPacket packet) {
        ItemStack held = listener.player.getMainHandItem();
        onBlockEntityConfiguration(listener, packet.pos(), AllConfigs.server().trains.maxTrackPlacementLength.get() + 16, be -> {
            if (!(be instanceof TrackBlockEntity track) || !track.getConnections().containsKey(packet.targetPos()))
                return false;
            // This stub stores the selection on whatever the main hand holds, unchecked; Create
            // first requires an item that targets track.
            held.set(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS, packet.pos());
            held.set(AllDataComponents.TRACK_TARGETING_ITEM_BEZIER, new BezierTrackPointLocation(packet.targetPos(), packet.segment()));
            return false;
        });
    }

    public static void onScheduleEdit(ServerGamePacketListenerImpl listener, ScheduleEditPacket packet) {
        ItemStack held = listener.player.getMainHandItem();
        if (held.is(AllItems.SCHEDULE))
            held.set(AllDataComponents.TRAIN_SCHEDULE, packet.schedule());
    }

    private static void onBlockEntityConfiguration(ServerGamePacketListenerImpl listener, BlockPos pos, int distance, Predicate<BlockEntity> predicate) {
        ServerPlayer player = listener.player;
        Level level = player.level();
        if (!level.isLoaded(pos) || player.position().distanceTo(Vec3.atCenterOf(pos)) > distance)
            return;
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null && predicate.test(be)) {
            be.setChanged();
            level.sendBlockUpdated(pos, be.getBlockState(), be.getBlockState(), 3);
        }
    }
}
