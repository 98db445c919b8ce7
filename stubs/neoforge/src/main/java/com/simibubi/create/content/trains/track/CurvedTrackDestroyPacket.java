// Stand-in for Create's CurvedTrackDestroyPacket: a client breaking the curve from pos towards targetPos; the curve may
// be as far as the longest track placement, plus a margin, and the player within four times that of the block entity.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.foundation.networking.BlockEntityConfigurationPacket;
import com.simibubi.create.infrastructure.config.AllConfigs;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class CurvedTrackDestroyPacket extends BlockEntityConfigurationPacket<TrackBlockEntity> {
    private final BlockPos targetPos;

    public CurvedTrackDestroyPacket(BlockPos pos, BlockPos targetPos) {
        super(pos);
        this.targetPos = targetPos;
    }

    @Override
    protected int maxRange() {
        return AllConfigs.server().trains.maxTrackPlacementLength.get() + 16;
    }

    @Override
    protected void applySettings(ServerPlayer player, TrackBlockEntity blockEntity) {
        int range = AllConfigs.server().trains.maxTrackPlacementLength.get() * 4;
        if (player.blockPosition().distSqr(blockEntity.getBlockPos()) > (double) range * range)
            return;
        BezierConnection curve = blockEntity.getConnections().get(targetPos);
        if (curve == null)
            return;
        blockEntity.removeConnection(targetPos);
        if (player.level().getBlockEntity(targetPos) instanceof TrackBlockEntity other)
            other.removeConnection(pos);
        if (!player.isCreative())
            curve.addItemsToPlayer(player);
    }
}
