// Stand-in for Create's Schedule: the known instruction types, each made by its supplier.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.schedule.destination.ScheduleInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.createmod.catnip.data.Pair;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Schedule {
    public static final List<Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>>> INSTRUCTION_TYPES = new ArrayList<>();

    /** The names of the instruction (or condition) types, in their order. */
    public static <T> List<Component> getTypeOptions(List<Pair<ResourceLocation, T>> types) {
        String section = types.equals(INSTRUCTION_TYPES) ? "instruction." : "condition.";
        return types.stream()
            .map(type -> (Component) Component.translatable(type.getFirst().getNamespace() + ".schedule." + section + type.getFirst().getPath()))
            .toList();
    }
}
