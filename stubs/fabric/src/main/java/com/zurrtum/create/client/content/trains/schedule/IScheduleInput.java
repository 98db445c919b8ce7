// Stand-in for Create Fly's IScheduleInput: how the schedule screen shows and edits one step type.
package com.zurrtum.create.client.content.trains.schedule;

import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.client.foundation.gui.ModularGuiLineBuilder;
import com.zurrtum.create.content.trains.schedule.ScheduleDataEntry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * All methods are abstract here, while Create gives most of them default bodies.
 */
public interface IScheduleInput<T extends ScheduleDataEntry> {
    Pair<ItemStack, Component> getSummary(T input);

    int slotsTargeted();

    List<Component> getTitleAs(T input, String type);

    ItemStack getSecondLineIcon();

    void setItem(T input, int slot, ItemStack stack);

    ItemStack getItem(T input, int slot);

    List<Component> getSecondLineTooltip(int slot);

    void initConfigurationWidgets(T input, ModularGuiLineBuilder builder);
}
