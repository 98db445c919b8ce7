// Stand-in for Create's TrackPropagator: keeps the track graph in step with the curves at track posts. One graph holds
// all track; a curve is a turn between the nodes at its two ends.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.Create;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class TrackPropagator {
    /** Adds the curves the post holds to the graph. */
    public static void onRailAdded(Level level, BlockPos pos, BlockState state) {
        if (!(level.getBlockEntity(pos) instanceof TrackBlockEntity be))
            return;
        TrackGraph graph = Create.RAILWAYS.trackNetworks.computeIfAbsent(new UUID(0, 0), id -> new TrackGraph());
        for (BezierConnection curve : be.getConnections().values())
            graph.connect(new TrackNodeLocation(curve.starts.getFirst(), level.dimension()), new TrackNodeLocation(curve.starts.getSecond(), level.dimension()), curve);
    }

    /** Drops the turns from the post that it no longer holds. */
    public static void onRailRemoved(LevelAccessor level, BlockPos pos, BlockState state) {
        Map<BlockPos, BezierConnection> held = level instanceof Level l && l.getBlockEntity(pos) instanceof TrackBlockEntity be ? be.getConnections() : Map.of();
        for (TrackGraph graph : Create.RAILWAYS.trackNetworks.values())
            graph.disconnect(Vec3.atBottomCenterOf(pos), turn -> !held.containsKey(turn.getKey()));
    }
}
