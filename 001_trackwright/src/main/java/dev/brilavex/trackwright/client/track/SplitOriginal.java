package dev.brilavex.trackwright.client.track;

import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import org.jspecify.annotations.Nullable;

/**
 * Picks the start for Create's client-side disconnected-graph search after a split.
 */
public final class SplitOriginal {

    private SplitOriginal() {}

    /**
     * Walks the graph component by component in the iteration order of {@code vertices} and returns a
     * vertex of the first component holding no node with a net id from {@code splitSubGraphs}, unless
     * that component is the first one walked; {@code null} otherwise, or when {@code vertices} doesn't
     * cover every node of the graph.
     *
     * @param vertices       the vertices Create is about to search from
     * @param splitSubGraphs the net ids of the split sub graphs
     */
    public static @Nullable TrackNodeLocation start(TrackGraph graph, Set<TrackNodeLocation> vertices, Set<Integer> splitSubGraphs) {
        // A different count means vertices is not the full node set, and no start is picked.
        if (vertices.size() != graph.getNodes().size()) {
            return null;
        }

        Set<TrackNodeLocation> seen = new HashSet<>();
        boolean first = true;
        for (TrackNodeLocation candidate : vertices) {
            // Vertices already covered by an earlier component are skipped.
            if (!seen.add(candidate)) {
                continue;
            }
            if (!containsSplitNet(graph, candidate, vertices, splitSubGraphs, seen)) {
                // If the first component walked has no split net, null leaves Create's order
                // unchanged. With components A (split) then B (no split), B's first vertex is
                // returned.
                return first ? null : candidate;
            }
            first = false;
        }

        return null;
    }

    /**
     * Collects {@code from}'s component into {@code seen} and tells whether any of its nodes carries a
     * net id from {@code splitSubGraphs}.
     */
    private static boolean containsSplitNet(TrackGraph graph, TrackNodeLocation from, Set<TrackNodeLocation> vertices,
        Set<Integer> splitSubGraphs, Set<TrackNodeLocation> seen) {
        // Breadth-first walk; the caller has already put from into seen.
        ArrayDeque<TrackNodeLocation> open = new ArrayDeque<>();
        open.add(from);
        boolean containsSplitNet = false;
        while (!open.isEmpty()) {
            TrackNode node = graph.locateNode(open.poll());
            // Locations with no node are skipped.
            if (node == null) {
                continue;
            }
            containsSplitNet |= splitSubGraphs.contains(node.getNetId());
            for (TrackNode next : graph.getConnectionsFrom(node).keySet()) {
                TrackNodeLocation location = next.getLocation();
                // Only neighbours inside vertices are followed; marking them on enqueue queues
                // each one at most once.
                if (vertices.contains(location) && seen.add(location)) {
                    open.add(location);
                }
            }
        }

        return containsSplitNet;
    }
}
