// Stand-in for Create Fly's ScheduleScreen: editing a step offers the step types in a picker; picking one
// replaces the step with a new one of that type.
package com.zurrtum.create.client.content.trains.schedule;

import com.zurrtum.create.AllSchedules;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.client.foundation.gui.widget.SelectionScrollInput;
import com.zurrtum.create.content.trains.schedule.ScheduleDataEntry;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class ScheduleScreen {
    private SelectionScrollInput scrollInput;
    public @Nullable ScheduleDataEntry editing;

    public static List<MutableComponent> getTypeOptions(List<? extends Pair<Identifier, ?>> types) {
        return types.stream().map(type -> Component.translatable(
            type.getFirst().getNamespace() + ".schedule.instruction." + type.getFirst().getPath())).toList();
    }

    protected <T extends ScheduleDataEntry> void startEditing(IScheduleInput<T> field, T input, Consumer<Boolean> onClose, boolean allowDeletion) {
        editing = input;
        scrollInput = new SelectionScrollInput();
        if (!(input instanceof ScheduleInstruction))
            return;
        var types = AllSchedules.INSTRUCTION_TYPES;
        scrollInput.forOptions(getTypeOptions(types));
        scrollInput.calling(index -> editing = AllSchedules.createScheduleInstruction(types.get(index).getFirst()));
        for (int i = 0; i < types.size(); i++)
            if (types.get(i).getFirst().equals(input.getId()))
                scrollInput.setState(i);
    }
}
