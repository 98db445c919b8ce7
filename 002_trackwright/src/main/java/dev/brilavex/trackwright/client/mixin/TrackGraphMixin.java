package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.content.trains.graph.TrackGraph;
import com.zurrtum.create.content.trains.graph.TrackNodeLocation;

import dev.brilavex.trackwright.client.track.SplitOriginal;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.world.level.LevelAccessor;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When a graph is split on the client, seeds the search from the start that keeps the original
 * graph, if one is found.
 */
@Mixin(TrackGraph.class)
public abstract class TrackGraphMixin {

    /**
     * Wraps the vertex stream that findDisconnectedGraphs seeds from. A one-element stream forces
     * the search to start at that vertex.
     */
    @WrapOperation(method = "findDisconnectedGraphs", at = @At(value = "INVOKE", target = "Ljava/util/Set;stream()Ljava/util/stream/Stream;"))
    private Stream<TrackNodeLocation> trackwright$keepTheServersOriginal(
            Set<TrackNodeLocation> vertices,
            Operation<Stream<TrackNodeLocation>> original,
            @Local(argsOnly = true) @Nullable LevelAccessor level,
            @Local(argsOnly = true) @Nullable Map<Integer, Pair<Integer, UUID>> splitSubGraphs
    ) {
        // Only the level-less path with known split sub-graphs is changed; Create's own seed is
        // kept when no start is found.
        if (level == null && splitSubGraphs != null && !splitSubGraphs.isEmpty()) {
            // The sub-graph keys from the split map are passed in so the chosen start can take the
            // known split into account.
            TrackNodeLocation start = SplitOriginal.start((TrackGraph) (Object) this,
                                                          vertices,
                                                          splitSubGraphs.keySet());
            // Null means no fitting start was found, so the code falls through to the original
            // stream.
            if (start != null) {
                return Stream.of(start);
            }
        }
        // Calls with a level, or with no split sub-graphs, always get Create's unmodified
        // behaviour.
        return original.call(vertices);
    }

}
