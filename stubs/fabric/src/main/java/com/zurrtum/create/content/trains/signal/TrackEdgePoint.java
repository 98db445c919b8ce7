// Stand-in for Create Fly's TrackEdgePoint: a station, signal or observer at a distance along an edge.
package com.zurrtum.create.content.trains.signal;

import com.zurrtum.create.content.trains.graph.TrackEdge;

public class TrackEdgePoint {
    public double position;

    public double getLocationOn(TrackEdge edge) {
        return position;
    }
}
