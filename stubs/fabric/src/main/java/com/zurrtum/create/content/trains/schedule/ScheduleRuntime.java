// Stand-in for Create Fly's ScheduleRuntime: a train working through its schedule.
package com.zurrtum.create.content.trains.schedule;

import com.zurrtum.create.content.trains.entity.Train;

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
