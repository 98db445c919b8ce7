// Stand-in for Create's ScheduleEntry: one entry of a schedule, the instruction a train starts there.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;

public class ScheduleEntry {
    public ScheduleInstruction instruction;
}
