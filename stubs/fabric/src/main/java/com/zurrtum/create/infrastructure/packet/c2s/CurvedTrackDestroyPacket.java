// Stand-in for Create Fly's CurvedTrackDestroyPacket: a client breaking the curve from pos towards targetPos.
package com.zurrtum.create.infrastructure.packet.c2s;

import com.zurrtum.create.AllHandle;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record CurvedTrackDestroyPacket(BlockPos pos, BlockPos targetPos) implements Packet<ServerGamePacketListenerImpl> {
    public void handle(ServerGamePacketListenerImpl listener) {
        AllHandle.onCurvedTrackDestroy(listener, this);
    }
}
