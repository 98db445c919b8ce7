// Stand-in for Create Fly's TravellingPoint: where a wheel of a train is on the graph.
package com.zurrtum.create.content.trains.entity;

import com.zurrtum.create.content.trains.graph.TrackEdge;
import com.zurrtum.create.content.trains.graph.TrackNode;

import org.jspecify.annotations.Nullable;

public class TravellingPoint {
    public @Nullable TrackNode node1;
    public @Nullable TrackNode node2;
    public @Nullable TrackEdge edge;
}
