// Stand-in for Create's IScheduleInput: an instruction or condition of a schedule, as the schedule screen edits it.
package com.simibubi.create.content.trains.schedule;

import java.util.List;

import net.createmod.catnip.data.Pair;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IScheduleInput {
    ResourceLocation getId();

    Pair<ItemStack, Component> getSummary();

    int slotsTargeted();

    List<Component> getTitleAs(String type);

    ItemStack getSecondLineIcon();

    void setItem(int slot, ItemStack stack);

    ItemStack getItem(int slot);

    List<Component> getSecondLineTooltip(int slot);
}
