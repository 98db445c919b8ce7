// Stand-in for Create Fly's TrackEdge: a straight between two nodes, or a turn along a curve.
package com.zurrtum.create.content.trains.graph;

import com.zurrtum.create.content.trains.track.BezierConnection;

import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TrackEdge {
    public final TrackNode node1;
    public final TrackNode node2;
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
        return turn != null ? turn.getPosition(t) : node1.getLocation().getLocation().lerp(node2.getLocation().getLocation(), t);
    }
}
