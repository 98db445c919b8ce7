// Stand-in for Create's ScheduleScreen: editing one entry of a schedule, its type chosen with a scroll input.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;

import java.util.function.Consumer;

public class ScheduleScreen {
    private SelectionScrollInput scrollInput;
    private IScheduleInput editing;


    public void startEditing(IScheduleInput field, Consumer<Boolean> onClose, boolean allowDeletion) {
        editing = field;
        scrollInput = new SelectionScrollInput();
        if (field instanceof ScheduleInstruction) {
            scrollInput.forOptions(Schedule.getTypeOptions(Schedule.INSTRUCTION_TYPES));
            scrollInput.calling(index -> editing = Schedule.INSTRUCTION_TYPES.get(index).getSecond().get());
        }
    }
}
