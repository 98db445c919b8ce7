// Stand-in for Create's Train: its carriages and the points where they are on the graph.
package com.simibubi.create.content.trains.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Train {
    public final List<Carriage> carriages = new ArrayList<>();
    public final List<TravellingPoint> points = new ArrayList<>();
    public double targetSpeed;

    public void forEachTravellingPoint(Consumer<TravellingPoint> action) {
        points.forEach(action);
    }
}
