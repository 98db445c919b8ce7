// Stand-in for Create's ScheduleInstruction: a step of a train's schedule.
package com.simibubi.create.content.trains.schedule.destination;

import com.simibubi.create.content.trains.graph.DiscoveredPath;
import com.simibubi.create.content.trains.schedule.Schedule;
import com.simibubi.create.content.trains.schedule.ScheduleDataEntry;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import net.createmod.catnip.data.Pair;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public abstract class ScheduleInstruction extends ScheduleDataEntry {
    /** An instruction as saved: made by the type its id names, with its data; null for an unknown type. */
    public static @Nullable ScheduleInstruction fromTag(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Id"));
        for (Pair<ResourceLocation, Supplier<? extends ScheduleInstruction>> type : Schedule.INSTRUCTION_TYPES)
            if (type.getFirst().equals(id)) {
                ScheduleInstruction instruction = type.getSecond().get();
                instruction.data = tag.getCompound("Data");
                return instruction;
            }
        return null;
    }

    public abstract boolean supportsConditions();

    public abstract @Nullable DiscoveredPath start(ScheduleRuntime runtime, Level level);

    public void initConfigurationWidgets(ModularGuiLineBuilder builder) {
    }
}
