// Stand-in for Create Fly's ScheduleEntry: one entry of a schedule, the instruction a train starts there.
package com.zurrtum.create.content.trains.schedule;

import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

public class ScheduleEntry {
    public ScheduleInstruction instruction;
}
