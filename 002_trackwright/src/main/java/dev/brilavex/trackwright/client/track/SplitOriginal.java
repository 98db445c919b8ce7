package dev.brilavex.trackwright.client.track;

import com.zurrtum.create.content.trains.graph.TrackGraph;
import com.zurrtum.create.content.trains.graph.TrackNode;
import com.zurrtum.create.content.trains.graph.TrackNodeLocation;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Picks a starting vertex for one side of a split track graph, by walking its connected components.
 */
public final class SplitOriginal {
    private SplitOriginal() {
    }

    /**
     * Walks the components formed by {@code vertices} in iteration order and returns the starting vertex of the first
     * component none of whose nodes carries a network id from {@code splitNodes}, unless that is the first component
     * walked. Returns {@code null} when there is no such component, when it is the first one, or when
     * {@code vertices} does not match the graph's node count.
     */
    public static @Nullable TrackNodeLocation start(TrackGraph graph, Set<TrackNodeLocation> vertices, Set<Integer> splitNodes) {
        if (vertices.size() != graph.getNodes().size()) {
            // The vertex set does not cover the graph's nodes: name no component
            return null;
        }
        Set<TrackNodeLocation> seen = new HashSet<>();
        boolean first = true;
        // The result depends on the set's iteration order: the same graph can give a different
        // start for a differently ordered set.
        for (TrackNodeLocation start : vertices) {
            // A vertex already reached belongs to a walked component. Each component is walked
            // once, from its first vertex in iteration order.
            if (!seen.add(start)) {
                continue;
            }
            boolean spawned = false;
            ArrayDeque<TrackNodeLocation> queue = new ArrayDeque<>();
            queue.add(start);
            while (!queue.isEmpty()) {
                TrackNode node = graph.locateNode(queue.poll());
                // A location without a node adds nothing, and its neighbours are not followed from
                // it.
                if (node == null) {
                    continue;
                }
                // One split network id anywhere marks the whole component.
                spawned |= splitNodes.contains(node.getNetId());
                for (TrackNode neighbour : graph.getConnectionsFrom(node).keySet()) {
                    TrackNodeLocation loc = neighbour.getLocation();
                    // The walk stays inside vertices. seen.add both tests and marks, so each
                    // location is queued at most once.
                    if (vertices.contains(loc) && seen.add(loc)) {
                        queue.add(loc);
                    }
                }
            }
            if (!spawned) {
                // A component without any split network id: name it, unless it is the first one walked
                return first ? null : start;
            }
            first = false;
        }
        return null;
    }
}
