// Stand-in for Create Fly's Schedule: a train's entries, in order.
package com.zurrtum.create.content.trains.schedule;

import com.zurrtum.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class Schedule {
    public final List<ScheduleEntry> entries = new ArrayList<>();

    /// A schedule as saved: its entries, each with its instruction.
    public static Schedule fromTag(CompoundTag tag) {
        Schedule schedule = new Schedule();
        for (Tag saved : tag.getListOrEmpty("Entries")) {
            ScheduleEntry entry = new ScheduleEntry();
            entry.instruction = ScheduleInstruction.fromTag(((CompoundTag) saved).getCompoundOrEmpty("Instruction"));
            schedule.entries.add(entry);
        }
        return schedule;
    }
}
