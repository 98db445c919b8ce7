// Stand-in for Create's TrackGraph: nodes by location and the edges between them. findDisconnectedGraphs walks the
// graph from each vertex and reports the parts no longer joined to the first one.
package com.simibubi.create.content.trains.graph;

import com.simibubi.create.content.trains.track.BezierConnection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.createmod.catnip.data.Pair;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class TrackGraph {
    private final Map<TrackNodeLocation, TrackNode> nodes = new LinkedHashMap<>();
    private final Map<TrackNode, Map<TrackNode, TrackEdge>> connectionsByNode = new IdentityHashMap<>();

    public Set<TrackNodeLocation> getNodes() {
        return nodes.keySet();
    }

    public void addNode(TrackNode node) {
        nodes.put(node.getLocation(), node);
    }

    public @Nullable TrackNode locateNode(TrackNodeLocation location) {
        return nodes.get(location);
    }

    public Map<TrackNode, TrackEdge> getConnectionsFrom(TrackNode node) {
        return connectionsByNode.getOrDefault(node, Map.of());
    }

    /** Joins the nodes at the two locations, adding them as needed, by an edge each way along the turn. */
    public void connect(TrackNodeLocation from, TrackNodeLocation to, BezierConnection turn) {
        TrackNode a = nodes.computeIfAbsent(from, location -> new TrackNode(location, nodes.size()));
        TrackNode b = nodes.computeIfAbsent(to, location -> new TrackNode(location, nodes.size()));
        connectionsByNode.computeIfAbsent(a, node -> new IdentityHashMap<>()).put(b, new TrackEdge(a, b, turn));
        connectionsByNode.computeIfAbsent(b, node -> new IdentityHashMap<>()).put(a, new TrackEdge(b, a, turn.secondary()));
    }

    /** Drops, both ways, the turns from the node at the position that {@code drop} picks. */
    public void disconnect(Vec3 at, Predicate<BezierConnection> drop) {
        for (TrackNode node : nodes.values())
            if (node.getLocation().getLocation().equals(at))
                for (TrackNode other : List.copyOf(getConnectionsFrom(node).keySet())) {
                    TrackEdge edge = connectionsByNode.get(node).get(other);
                    if (edge.isTurn() && drop.test(edge.getTurn())) {
                        connectionsByNode.get(node).remove(other);
                        connectionsByNode.get(other).remove(node);
                    }
                }
    }

    /** Each part of the graph not reachable from the part found first, as the locations it holds. */
    public List<Set<TrackNodeLocation>> findDisconnectedGraphs(@Nullable LevelAccessor level, @Nullable Map<Integer, Pair<Integer, UUID>> splitSubGraphs) {
        Set<TrackNodeLocation> vertices = new LinkedHashSet<>(nodes.keySet());
        List<Set<TrackNodeLocation>> parts = new ArrayList<>();
        while (!vertices.isEmpty()) {
            TrackNodeLocation start = vertices.stream().findFirst().get();
            Set<TrackNodeLocation> part = new HashSet<>(Set.of(start));
            ArrayDeque<TrackNodeLocation> open = new ArrayDeque<>(part);
            while (!open.isEmpty())
                for (TrackNode next : getConnectionsFrom(nodes.get(open.poll())).keySet())
                    if (part.add(next.getLocation()))
                        open.add(next.getLocation());
            vertices.removeAll(part);
            parts.add(part);
        }
        return parts.size() > 1 ? parts.subList(1, parts.size()) : List.of();
    }
}
