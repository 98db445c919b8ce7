// Stand-in for Create's CurvedTrackSelectionPacket: a client picking a point on a curve with a station, signal or
// observer item; the curve may be as far as the longest track placement, plus a margin.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.foundation.networking.BlockEntityConfigurationPacket;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CurvedTrackSelectionPacket extends BlockEntityConfigurationPacket<TrackBlockEntity> {
    private final BlockPos targetPos;
    private final int segment;

    public CurvedTrackSelectionPacket(BlockPos pos, BlockPos targetPos, int segment) {
        super(pos);
        this.targetPos = targetPos;
        this.segment = segment;
    }

    @Override
    protected int maxRange() {
        return AllConfigs.server().trains.maxTrackPlacementLength.get() + 16;
    }

    @Override
    protected void applySettings(ServerPlayer player, TrackBlockEntity blockEntity) {
        if (!blockEntity.getConnections().containsKey(targetPos))
            return;
        ItemStack stack = player.getMainHandItem();
        stack.set(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS, pos);
        stack.set(AllDataComponents.TRACK_TARGETING_ITEM_BEZIER, new BezierTrackPointLocation(targetPos, segment));
    }
}
