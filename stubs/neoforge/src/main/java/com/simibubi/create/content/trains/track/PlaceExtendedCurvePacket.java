// Stand-in for Create's PlaceExtendedCurvePacket: asks for the widest turn on the next placement with the held track.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllDataComponents;

import net.createmod.catnip.net.base.ServerboundPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public record PlaceExtendedCurvePacket(boolean mainHand, boolean ctrlDown) implements ServerboundPacketPayload {
    @Override
    public void handle(ServerPlayer player) {
        ItemStack stack = player.getItemInHand(mainHand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        if (stack.getItem() instanceof TrackBlockItem)
            stack.set(AllDataComponents.TRACK_EXTENDED_CURVE, true);
    }
}
