// Stand-in for Create's TrackNode: a node of a track graph, with the id of the net it belongs to.
package com.simibubi.create.content.trains.graph;

public class TrackNode {
    private final TrackNodeLocation location;
    private final int netId;

    public TrackNode(TrackNodeLocation location, int netId) {
        this.location = location;
        this.netId = netId;
    }

    public TrackNodeLocation getLocation() {
        return location;
    }

    public int getNetId() {
        return netId;
    }
}
