// Stand-in for Create Fly's ScheduleEditPacket: the schedule a client wrote into the held schedule item.
package com.zurrtum.create.infrastructure.packet.c2s;

import com.zurrtum.create.AllHandle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ScheduleEditPacket(CompoundTag schedule) implements Packet<ServerGamePacketListenerImpl> {
    public void handle(ServerGamePacketListenerImpl listener) {
        AllHandle.onScheduleEdit(listener, this);
    }
}
