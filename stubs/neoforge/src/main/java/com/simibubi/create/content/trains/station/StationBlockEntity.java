// Stand-in for Create's StationBlockEntity: a station on the track, where trains are assembled and taken apart.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.content.trains.track.TrackTargetingBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class StationBlockEntity extends SmartBlockEntity {
    public TrackTargetingBehaviour edgePoint;
    public boolean assembling;
    public @Nullable UUID assembledBy;

    public StationBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        edgePoint = addBehaviour(new TrackTargetingBehaviour());
    }

    /**
     * Both try methods always succeed here, while Create's can return false, for instance with a
     * train at the station.
     */
    public boolean tryEnterAssemblyMode() {
        assembling = true;
        return true;
    }

    public boolean tryDisassembleTrain(@Nullable ServerPlayer sender) {
        assembling = false;
        return true;
    }

    public void assemble(UUID playerUUID) {
        assembledBy = playerUUID;
        assembling = false;
    }
}
