// Stand-in for Create's Schedule: its entries, and the known instruction types, each made by its supplier.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.createmod.catnip.data.Pair;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Schedule {
    public static final List<Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>>> INSTRUCTION_TYPES = new ArrayList<>();
    public final List<ScheduleEntry> entries = new ArrayList<>();

    /** A schedule as saved: its entries, each with its instruction made by the type its id names, with its data (none
     * for an unknown type). */
    public static Schedule fromTag(CompoundTag tag) {
        Schedule schedule = new Schedule();
        for (Tag saved : tag.getList("Entries", Tag.TAG_COMPOUND)) {
            ScheduleEntry entry = new ScheduleEntry();
            CompoundTag instruction = ((CompoundTag) saved).getCompound("Instruction");
            ResourceLocation id = ResourceLocation.tryParse(instruction.getString("Id"));
            for (Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>> type : INSTRUCTION_TYPES)
                if (type.getFirst().equals(id)) {
                    entry.instruction = type.getSecond().get();
                    entry.instruction.data = instruction.getCompound("Data");
                }
            schedule.entries.add(entry);
        }
        return schedule;
    }

    /** The names of the instruction (or condition) types, in their order. */
    public static <T> List<Component> getTypeOptions(List<Pair<ResourceLocation, T>> types) {
        String section = types.equals(INSTRUCTION_TYPES) ? "instruction." : "condition.";
        return types.stream()
            .map(type -> (Component) Component.translatable(type.getFirst().getNamespace() + ".schedule." + section + type.getFirst().getPath()))
            .toList();
    }
}
