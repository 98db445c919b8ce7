/*
 * Narrows where Create's disconnected-graph search starts. Inside findDisconnectedGraphs, the
 * stream built from the vertex set is replaced by a stream of one vertex chosen by
 * SplitOriginal.start, but only when the level argument is null and split sub graph ids are given.
 * In every other case the original stream is returned unchanged.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;

import dev.brilavex.trackwright.client.track.SplitOriginal;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.createmod.catnip.data.Pair;
import net.minecraft.world.level.LevelAccessor;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * When Create searches for disconnected graphs without a level and with split sub graphs, starts the
 * search only from the vertex {@link SplitOriginal} picks, if it picks one.
 */
@Mixin(TrackGraph.class)
public abstract class TrackGraphMixin {

    /**
     * With no ordinal given, every Set.stream call in findDisconnectedGraphs is wrapped and gets
     * the same check.
     */
    @WrapOperation(method = "findDisconnectedGraphs", at = @At(value = "INVOKE",
            target = "Ljava/util/Set;stream()Ljava/util/stream/Stream;"))
    private Stream<TrackNodeLocation> trackwright$keepTheServersOriginal(Set<TrackNodeLocation> vertices,
            Operation<Stream<TrackNodeLocation>> original,
            @Local(argsOnly = true) @Nullable LevelAccessor level,
            @Local(argsOnly = true) @Nullable Map<Integer, Pair<Integer, UUID>> splitSubGraphs) {
        // Only a call without a level and with at least one split net id is changed; otherwise
        // Create's search runs as written.
        if (level == null && splitSubGraphs != null && !splitSubGraphs.isEmpty()) {
            TrackNodeLocation start = SplitOriginal.start((TrackGraph) (Object) this, vertices, splitSubGraphs.keySet());
            // A null start, for example when the vertex count differs from the graph's node count,
            // falls back to the full stream.
            if (start != null) {
                return Stream.of(start);
            }
        }
        return original.call(vertices);
    }
}
