// Stand-in for Create's EdgeData: the points (stations, signals, observers) on a graph edge.
package com.simibubi.create.content.trains.graph;

import com.simibubi.create.content.trains.signal.TrackEdgePoint;

import java.util.ArrayList;
import java.util.List;

public class EdgeData {
    private final List<TrackEdgePoint> points = new ArrayList<>();

    public List<TrackEdgePoint> getPoints() {
        return points;
    }

    public boolean hasPoints() {
        return !points.isEmpty();
    }
}
