// Stand-in for Create's ScheduleRuntime: a train running its schedule, at an entry and in a state.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.entity.Train;

import net.minecraft.world.level.Level;

public class ScheduleRuntime {
    public final Train train;
    public State state = State.PRE_TRANSIT;
    public int currentEntry;
    public Schedule schedule;

    public ScheduleRuntime(Train train) {
        this.train = train;
    }

    /** Starts the current entry's instruction while the train waits to set off (no travel here). */
    public void tick(Level level) {
        if (schedule != null && state == State.PRE_TRANSIT && currentEntry < schedule.entries.size())
            schedule.entries.get(currentEntry).instruction.start(this, level);
    }

    public enum State {
        PRE_TRANSIT
    }
}
