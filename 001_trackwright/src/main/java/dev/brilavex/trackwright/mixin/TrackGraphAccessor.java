/*
 * Mixin accessor for TrackGraph's private connectionsByNode map, keyed first by a node, then by
 * each neighbour, with the connecting edge as value.
 */
package dev.brilavex.trackwright.mixin;

import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the track graph's connections by node.
 */
@Mixin(TrackGraph.class)
public interface TrackGraphAccessor {
    /**
     * Returns the graph's own map rather than a copy, so editing it edits the graph.
     */
    @Accessor("connectionsByNode")
    Map<TrackNode, Map<TrackNode, TrackEdge>> trackwright$connectionsByNode();
}
