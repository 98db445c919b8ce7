// Stand-in for Create's ScheduleRuntime: a train running its schedule, at an entry and in a state.
package com.simibubi.create.content.trains.schedule;

import com.simibubi.create.content.trains.entity.Train;

public class ScheduleRuntime {
    public final Train train;
    public State state = State.PRE_TRANSIT;
    public int currentEntry;

    public ScheduleRuntime(Train train) {
        this.train = train;
    }

    public enum State {
        PRE_TRANSIT
    }
}
