// Stand-in for Create Fly's PlaceExtendedCurvePacket: the next connection from the held track takes the widest turn.
package com.zurrtum.create.infrastructure.packet.c2s;

import com.zurrtum.create.AllDataComponents;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public record PlaceExtendedCurvePacket(boolean mainHand, boolean ctrlDown) implements Packet<ServerGamePacketListenerImpl> {
    public void handle(ServerGamePacketListenerImpl listener) {
        ItemStack stack = listener.player.getItemInHand(mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        if (stack.has(AllDataComponents.TRACK_CONNECTING_FROM))
            stack.set(AllDataComponents.TRACK_EXTENDED_CURVE, ctrlDown);
    }
}
