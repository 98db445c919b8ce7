// Stand-in for Create's ScheduleInstruction: a step of a train's schedule.
package com.simibubi.create.content.trains.schedule.destination;

import com.simibubi.create.content.trains.graph.DiscoveredPath;
import com.simibubi.create.content.trains.schedule.ScheduleDataEntry;
import com.simibubi.create.content.trains.schedule.ScheduleRuntime;
import com.simibubi.create.foundation.gui.ModularGuiLineBuilder;

import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class ScheduleInstruction extends ScheduleDataEntry {
    public abstract boolean supportsConditions();

    public abstract @Nullable DiscoveredPath start(ScheduleRuntime runtime, Level level);

    public void initConfigurationWidgets(ModularGuiLineBuilder builder) {
    }
}
