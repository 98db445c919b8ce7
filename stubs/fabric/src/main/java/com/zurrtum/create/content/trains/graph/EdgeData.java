// Stand-in for Create Fly's EdgeData: the stations, signals and observers on an edge.
package com.zurrtum.create.content.trains.graph;

import com.zurrtum.create.content.trains.signal.TrackEdgePoint;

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
