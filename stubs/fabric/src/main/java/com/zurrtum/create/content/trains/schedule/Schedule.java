// Stand-in for Create Fly's Schedule: a train's entries, in order.
package com.zurrtum.create.content.trains.schedule;

import com.zurrtum.create.AllSchedules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public class Schedule {
    public final List<ScheduleEntry> entries = new ArrayList<>();

    /// A schedule as saved: its entries, each with its instruction, made by the type its id names (null for an unknown
    /// type), with its data.
    public static Schedule fromTag(CompoundTag tag) {
        Schedule schedule = new Schedule();
        for (Tag saved : tag.getListOrEmpty("Entries")) {
            CompoundTag instruction = ((CompoundTag) saved).getCompoundOrEmpty("Instruction");
            ScheduleEntry entry = new ScheduleEntry();
            entry.instruction = AllSchedules.createScheduleInstruction(Identifier.tryParse(instruction.getStringOr("Id", "")));
            if (entry.instruction != null)
                entry.instruction.data = instruction.getCompoundOrEmpty("Data");
            schedule.entries.add(entry);
        }
        return schedule;
    }
}
