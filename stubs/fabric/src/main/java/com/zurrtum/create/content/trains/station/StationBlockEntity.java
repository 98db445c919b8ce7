// Stand-in for Create Fly's StationBlockEntity: a station on a track point; in assembly mode a train can be built
// there, and a train stopped there can be taken apart.
package com.zurrtum.create.content.trains.station;

import com.zurrtum.create.Create;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.signal.TrackEdgePoint;
import com.zurrtum.create.content.trains.track.TrackTargetingBehaviour;
import com.zurrtum.create.foundation.blockEntity.SmartBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class StationBlockEntity extends SmartBlockEntity {
    public TrackTargetingBehaviour<TrackEdgePoint> edgePoint;
    public boolean assemblyMode;
    public @Nullable Train stoppedTrain;

    public StationBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        edgePoint = addBehaviour(new TrackTargetingBehaviour<>(this));
    }

    public boolean tryEnterAssemblyMode() {
        if (assemblyMode || stoppedTrain != null)
            return false;
        assemblyMode = true;
        return true;
    }

    public boolean tryDisassembleTrain(@Nullable ServerPlayer sender) {
        if (stoppedTrain == null)
            return false;
        Create.RAILWAYS.trains.remove(stoppedTrain.id);
        stoppedTrain = null;
        return true;
    }

    public void assemble(UUID playerUUID) {
        if (!assemblyMode)
            return;
        assemblyMode = false;
        // A bare Train is made here without reading any blocks at the station; Create builds the
        // carriages from the contraptions found along the track.
        stoppedTrain = new Train();
        Create.RAILWAYS.trains.put(stoppedTrain.id, stoppedTrain);
    }
}
