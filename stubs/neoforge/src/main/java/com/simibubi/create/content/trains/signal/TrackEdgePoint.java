// Stand-in for Create's TrackEdgePoint: a station, signal or observer at a distance along an edge.
package com.simibubi.create.content.trains.signal;

import com.simibubi.create.content.trains.graph.TrackEdge;

public class TrackEdgePoint {
    private final double position;

    public TrackEdgePoint(double position) {
        this.position = position;
    }

    public double getLocationOn(TrackEdge edge) {
        return position;
    }
}
