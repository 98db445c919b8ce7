// Stand-in for Create Fly's CurvedTrackSelectionPacket: a client picking a point on a curve for a station or signal.
package com.zurrtum.create.infrastructure.packet.c2s;

import com.zurrtum.create.AllHandle;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record CurvedTrackSelectionPacket(BlockPos pos, BlockPos targetPos, int segment) implements Packet<ServerGamePacketListenerImpl> {
    public void handle(ServerGamePacketListenerImpl listener) {
        AllHandle.onCurvedTrackSelection(listener, this);
    }
}
