package dev.brilavex.trackwright.track;

import com.simibubi.create.Create;
import com.simibubi.create.content.trains.GlobalRailwayManager;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackPropagator;

import dev.brilavex.trackwright.mixin.TrackGraphAccessor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Converting a flat straight connection between two track positions: whether it may be removed, and removing it.
 */
public final class BridgeConversion {

    /** How far around the span a carriage counts as being on it. */
    private static final double CARRIAGE_REACH = 2;

    private BridgeConversion() {}

    /** The flat straight connection stored at {@code pos1} towards {@code pos2}, or null. */
    public static @Nullable BezierConnection existing(Level level, BlockPos pos1, BlockPos pos2) {
        if (!level.isLoaded(pos1) || !(level.getBlockEntity(pos1) instanceof TrackBlockEntity be)) return null;
        BezierConnection connection = be.getConnections().get(pos2);
        return StraightConnections.isFlatStraight(connection) ? connection : null;
    }

    /**
     * The translation key saying why the connection may not be converted, or null if it may: refused while its graph
     * edges carry points, or, on the server, while a train is on or near it.
     */
    public static @Nullable String refusal(Level level, BlockPos pos1, BlockPos pos2) {
        // Without Create's railway manager for this side nothing can be checked, so nothing is
        // refused.
        if (Create.RAILWAYS == null) return null;
        GlobalRailwayManager railways = Create.RAILWAYS.sided(level);
        if (railways == null || railways.trackNetworks == null) return null;

        // Collect the graph edges that run along this connection.
        Set<TrackEdge> edges = Collections.newSetFromMap(new IdentityHashMap<>());
        for (TrackGraph graph : railways.trackNetworks.values())
            for (Map<TrackNode, TrackEdge> from : ((TrackGraphAccessor) graph).trackwright$connectionsByNode().values())
                for (TrackEdge edge : from.values())
                    if (edge.isTurn() && joins(edge.getTurn(), pos1, pos2)) edges.add(edge);
        for (TrackEdge edge : edges)
            if (edge.getEdgeData().hasPoints()) return "trackwright.convert_points";
        // The train checks run only on the server, and only when some graph edge runs along this
        // connection.
        if (edges.isEmpty() || level.isClientSide() || railways.trains == null) return null;

        // A carriage near the span, or a train with a point on one of its edges, blocks the conversion.
        if (!level.getEntitiesOfClass(CarriageContraptionEntity.class,
                new AABB(pos1).minmax(new AABB(pos2)).inflate(CARRIAGE_REACH)).isEmpty())
            return "trackwright.convert_train";
        for (Train train : railways.trains.values()) {
            // A one-element array, so the lambda can set the flag.
            boolean[] on = {false};
            train.forEachTravellingPoint(point -> on[0] |= point.edge != null && edges.contains(point.edge));
            if (on[0]) return "trackwright.convert_train";
        }
        return null;
    }

    /**
     * Removes the connection from both ends; does nothing unless the connection at pos1 is a flat
     * straight one.
     */
    public static void remove(ServerLevel level, ServerPlayer player, BlockPos pos1, BlockPos pos2) {
        BlockEntity blockEntity = level.getBlockEntity(pos1);
        if (!(blockEntity instanceof TrackBlockEntity be)) return;
        BezierConnection connection = be.getConnections().get(pos2);
        if (!StraightConnections.isFlatStraight(connection)) return;

        be.removeConnection(pos2);
        // If pos2 holds no track block entity, only the pos1 side is removed.
        if (level.getBlockEntity(pos2) instanceof TrackBlockEntity other) other.removeConnection(pos1);

        // Let Create update the track graph for the removed connection.
        TrackPropagator.onRailRemoved(level, pos1, be.getBlockState());
        // The connection read before removal is still used for refunding items and particles;
        // creative players get no items.
        if (!player.isCreative()) connection.addItemsToPlayer(player);
        connection.spawnDestroyParticles(level);
    }

    private static boolean joins(@Nullable BezierConnection turn, BlockPos pos1, BlockPos pos2) {
        if (turn == null) return false;
        BlockPos a = turn.bePositions.getFirst();
        BlockPos b = turn.bePositions.getSecond();
        return a.equals(pos1) && b.equals(pos2) || a.equals(pos2) && b.equals(pos1);
    }
}
