// Stand-in for Create's ScheduleEditPacket: a client's edited schedule, written to the schedule in the player's hand.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;

import net.createmod.catnip.net.base.ServerboundPacketPayload;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public record ScheduleEditPacket(CompoundTag schedule) implements ServerboundPacketPayload {
    @Override
    public void handle(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        if (held.is(AllItems.SCHEDULE))
            held.set(AllDataComponents.TRAIN_SCHEDULE, schedule);
    }
}
