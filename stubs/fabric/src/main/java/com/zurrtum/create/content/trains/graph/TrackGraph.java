// Stand-in for Create Fly's TrackGraph: nodes and the edges between them. findDisconnectedGraphs splits off the
// parts no longer connected to the first one searched from.
package com.zurrtum.create.content.trains.graph;

import com.zurrtum.create.catnip.data.Pair;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.LevelAccessor;

import org.jspecify.annotations.Nullable;

public class TrackGraph {
    public final Map<TrackNode, Map<TrackNode, TrackEdge>> connectionsByNode = new HashMap<>();
    private final Map<TrackNodeLocation, TrackNode> nodes = new LinkedHashMap<>();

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

    /**
     * The level and splitSubGraphs arguments are ignored in this stub, unlike Create, which uses
     * splitSubGraphs to give split-off graphs the ids they had before.
     */
    public Set<TrackGraph> findDisconnectedGraphs(@Nullable LevelAccessor level, @Nullable Map<Integer, Pair<Integer, UUID>> splitSubGraphs) {
        Set<TrackGraph> split = new LinkedHashSet<>();
        Set<TrackNodeLocation> vertices = new LinkedHashSet<>(nodes.keySet());
        boolean first = true;
        while (!vertices.isEmpty()) {
            TrackNodeLocation seed = vertices.stream().findFirst().get();
            Set<TrackNodeLocation> part = new HashSet<>();
            ArrayDeque<TrackNodeLocation> queue = new ArrayDeque<>(Set.of(seed));
            while (!queue.isEmpty()) {
                TrackNodeLocation at = queue.poll();
                if (part.add(at))
                    getConnectionsFrom(nodes.get(at)).keySet().forEach(next -> queue.add(next.getLocation()));
            }
            vertices.removeAll(part);
            if (first) {
                first = false;
                continue;
            }
            TrackGraph graph = new TrackGraph();
            for (TrackNodeLocation location : part) {
                TrackNode node = nodes.remove(location);
                graph.addNode(node);
                Map<TrackNode, TrackEdge> edges = connectionsByNode.remove(node);
                if (edges != null)
                    graph.connectionsByNode.put(node, edges);
            }
            split.add(graph);
        }
        return split;
    }
}
