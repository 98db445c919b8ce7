// Stand-in for Create's TravellingPoint: where a bogey of a train is on the graph.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackNode;

import org.jspecify.annotations.Nullable;

public class TravellingPoint {
    public @Nullable TrackNode node1;
    public @Nullable TrackNode node2;
    public @Nullable TrackEdge edge;
}
