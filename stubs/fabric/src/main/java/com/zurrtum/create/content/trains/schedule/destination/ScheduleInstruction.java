// Stand-in for Create Fly's ScheduleInstruction: a schedule step a train starts when it reaches it.
package com.zurrtum.create.content.trains.schedule.destination;

import com.zurrtum.create.content.trains.graph.DiscoveredPath;
import com.zurrtum.create.content.trains.schedule.ScheduleDataEntry;
import com.zurrtum.create.content.trains.schedule.ScheduleRuntime;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class ScheduleInstruction extends ScheduleDataEntry {
    private final Identifier id;

    protected ScheduleInstruction(Identifier id) {
        this.id = id;
    }

    @Override
    public Identifier getId() {
        return id;
    }

    public boolean supportsConditions() {
        return true;
    }

    /// Starts the step; a path when the train is sent somewhere.
    public abstract @Nullable DiscoveredPath start(ScheduleRuntime runtime, Level level);
}
