// Stand-in for Create Fly's ScheduleScreen: shows a schedule's entries by their summaries. Editing a step shows, through
// its type's render, its title lines, item slots and option widgets, and offers the step types in a picker; picking
// one replaces the step with a new one of that type.
package com.zurrtum.create.client.content.trains.schedule;

import com.zurrtum.create.AllSchedules;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.client.AllScheduleRenders;
import com.zurrtum.create.client.foundation.gui.ModularGuiLineBuilder;
import com.zurrtum.create.client.foundation.gui.widget.SelectionScrollInput;
import com.zurrtum.create.content.trains.schedule.Schedule;
import com.zurrtum.create.content.trains.schedule.ScheduleDataEntry;
import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ScheduleScreen {
    private SelectionScrollInput scrollInput;
    public @Nullable ScheduleDataEntry editing;
    private final Schedule schedule;

    public ScheduleScreen(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * The translation key always uses the instruction section here; Create picks the condition
     * section when it is given the list of condition types.
     */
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

    public List<Pair<ItemStack, Component>> summaries() {
        return schedule.entries.stream().map(entry -> render(entry.instruction).getSummary(entry.instruction)).toList();
    }

    /// Clicking an entry edits it.
    public void edit(int entry) {
        ScheduleInstruction instruction = schedule.entries.get(entry).instruction;
        // The close callback here does nothing and is never called, so a type chosen in the picker
        // only replaces editing and never the entry in the schedule; in Create the edited step is
        // written back to its entry when the editor closes.
        startEditing(render(instruction), instruction, saved -> {}, true);
    }

    public SelectionScrollInput typePicker() {
        return scrollInput;
    }

    public List<Component> title() {
        return render(editing).getTitleAs(editing, "instruction");
    }

    public List<ItemStack> slots() {
        return IntStream.range(0, render(editing).slotsTargeted()).mapToObj(slot -> render(editing).getItem(editing, slot)).toList();
    }

    /// The option widgets of the edited step, by the data key each sets.
    public Map<String, SelectionScrollInput> options() {
        ModularGuiLineBuilder builder = new ModularGuiLineBuilder();
        render(editing).initConfigurationWidgets(editing, builder);
        return builder.inputs;
    }

    @SuppressWarnings("unchecked")
    private static IScheduleInput<ScheduleDataEntry> render(ScheduleDataEntry entry) {
        return (IScheduleInput<ScheduleDataEntry>) AllScheduleRenders.ALL.get(entry.getId());
    }
}
