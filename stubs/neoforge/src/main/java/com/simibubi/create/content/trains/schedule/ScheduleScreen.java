// Stand-in for Create's ScheduleScreen: shows a schedule's entries by their summaries. Editing an entry shows its
// title lines, item slots and option widgets, and a picker of the instruction types that replaces it with a new one.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.createmod.catnip.data.Pair;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ScheduleScreen {
    private SelectionScrollInput scrollInput;
    public IScheduleInput editing;
    private final Schedule schedule;

    public ScheduleScreen(Schedule schedule) {
        this.schedule = schedule;
    }

    public List<Pair<ItemStack, Component>> summaries() {
        return schedule.entries.stream().map(entry -> entry.instruction.getSummary()).toList();
    }

    public void startEditing(IScheduleInput field, Consumer<Boolean> onClose, boolean allowDeletion) {
        editing = field;
        scrollInput = new SelectionScrollInput();
        if (field instanceof ScheduleInstruction) {
            scrollInput.forOptions(Schedule.getTypeOptions(Schedule.INSTRUCTION_TYPES));
            scrollInput.calling(index -> editing = Schedule.INSTRUCTION_TYPES.get(index).getSecond().get());
            for (int i = 0; i < Schedule.INSTRUCTION_TYPES.size(); i++)
                if (Schedule.INSTRUCTION_TYPES.get(i).getFirst().equals(field.getId()))
                    scrollInput.setState(i);
        }
    }

    public SelectionScrollInput typePicker() {
        return scrollInput;
    }

    public List<Component> title() {
        return editing.getTitleAs("instruction");
    }

    public List<ItemStack> slots() {
        return IntStream.range(0, editing.slotsTargeted()).mapToObj(editing::getItem).toList();
    }

    /** The option widgets of the edited instruction, by the data key each sets. */
    public Map<String, SelectionScrollInput> options() {
        ModularGuiLineBuilder builder = new ModularGuiLineBuilder();
        ((ScheduleInstruction) editing).initConfigurationWidgets(builder);
        return builder.inputs;
    }
}
