// Stand-in for Create's TrackGraph: nodes by location and the edges between them. findDisconnectedGraphs walks the
// graph from each vertex and reports the parts no longer joined to the first one.
package com.simibubi.create.content.trains.graph;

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

import net.createmod.catnip.data.Pair;
import net.minecraft.world.level.LevelAccessor;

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
