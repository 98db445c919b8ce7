// Stand-in for Create's BlockEntityConfigurationPacket: a client's change to a block entity, applied when the block is
// loaded and within range of the player.
package com.simibubi.create.foundation.networking;

import net.createmod.catnip.net.base.ServerboundPacketPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityConfigurationPacket<BE extends BlockEntity> implements ServerboundPacketPayload {
    protected final BlockPos pos;

    protected BlockEntityConfigurationPacket(BlockPos pos) {
        this.pos = pos;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(ServerPlayer player) {
        if (player == null)
            return;
        Level level = player.level();
        if (!level.isLoaded(pos) || player.blockPosition().distSqr(pos) > (double) maxRange() * maxRange())
            return;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Unlike Create, this stub neither resends the block entity to clients nor marks it
        // changed after applying.
        if (blockEntity != null)
            applySettings(player, (BE) blockEntity);
    }

    protected int maxRange() {
        return 20;
    }

    protected abstract void applySettings(ServerPlayer player, BE blockEntity);
}
