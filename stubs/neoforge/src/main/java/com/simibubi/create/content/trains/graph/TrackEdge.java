// Stand-in for Create's TrackEdge: a graph edge between two nodes, straight or along a turn.
package com.simibubi.create.content.trains.graph;

import com.simibubi.create.content.trains.track.BezierConnection;

import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TrackEdge {
    private final TrackNode node1;
    private final TrackNode node2;
    private final @Nullable BezierConnection turn;
    private final EdgeData edgeData = new EdgeData();

    public TrackEdge(TrackNode node1, TrackNode node2, @Nullable BezierConnection turn) {
        this.node1 = node1;
        this.node2 = node2;
        this.turn = turn;
    }

    public boolean isTurn() {
        return turn != null;
    }

    public @Nullable BezierConnection getTurn() {
        return turn;
    }

    public boolean isInterDimensional() {
        return !node1.getLocation().getDimension().equals(node2.getLocation().getDimension());
    }

    public EdgeData getEdgeData() {
        return edgeData;
    }

    public double getLength() {
        return turn != null ? turn.getLength() : node1.getLocation().getLocation().distanceTo(node2.getLocation().getLocation());
    }

    public Vec3 getPosition(@Nullable TrackGraph graph, double t) {
        // Always a straight blend between the two nodes, ignoring the graph and any turn; Create's
        // edge follows the curve for a turn.
        return node1.getLocation().getLocation().lerp(node2.getLocation().getLocation(), t);
    }
}
