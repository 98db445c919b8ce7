package dev.brilavex.trackwright.undo;

import com.zurrtum.create.Create;
import com.zurrtum.create.content.trains.GlobalRailwayManager;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.entity.Train;
import com.zurrtum.create.content.trains.graph.TrackEdge;
import com.zurrtum.create.content.trains.graph.TrackGraph;
import com.zurrtum.create.content.trains.graph.TrackNode;
import com.zurrtum.create.content.trains.signal.TrackEdgePoint;
import com.zurrtum.create.content.trains.track.BezierConnection;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Refuses an undo when carriages, trains or track edge points sit on the record's track.
 */
final class GraphGuard {
    // Distance from a placed cell within which an edge point refuses the undo.
    private static final double POINT_REACH = 1.5D;
    // Step of the straight-edge sampling, in blocks.
    private static final double SAMPLE_STEP = 0.25D;
    // Slack on the box fed to the carriage entity query.
    private static final double CARRIAGE_REACH = 2.0D;

    private GraphGuard() {
    }

    /** The refusal reason, or null when the graph gives none. */
    static @Nullable String check(final ServerLevel level, final PlacementRecord record) {
        // Guards the bounds below, which are null for no cells.
        if (record.trackCells.isEmpty()) {
            return null;
        }
        // The carriage query below widens this box by two blocks, so carriages just beside the
        // placed cells also refuse.
        final AABB box = GraphGuard.bounds(record.trackCells);

        // 1. Carriages on the record itself.
        if (!level.getEntitiesOfClass(CarriageContraptionEntity.class, box.inflate(CARRIAGE_REACH)).isEmpty()) {
            return "trackwright.undo.train";
        }

        // 2. The kept track's own graph.
        final GlobalRailwayManager railways = Create.RAILWAYS;
        // Without railway networks only the carriage check applies.
        if (railways == null || railways.trackNetworks == null) {
            // No networks to check.
            return null;
        }

        // Nodes on the record's cells and edges that run through them.
        final ResourceKey<Level> dimension = level.dimension();
        // Identity sets, so the train check below matches these very node and edge objects rather
        // than equal ones.
        final Set<TrackNode> nodes = Collections.newSetFromMap(new IdentityHashMap<>());
        final Set<TrackEdge> edges = Collections.newSetFromMap(new IdentityHashMap<>());
        // A cheap one-block box test comes before sampling a straight edge.
        final AABB reach = box.inflate(1.0D);
        for (final TrackGraph network : railways.trackNetworks.values()) {
            for (final Map.Entry<TrackNode, Map<TrackNode, TrackEdge>> node : network.connectionsByNode.entrySet()) {
                final TrackNode from = node.getKey();
                // Nodes of other dimensions are skipped; cell positions alone cannot tell
                // dimensions apart.
                if (!dimension.equals(from.getLocation().getDimension())) {
                    continue;
                }
                final Vec3 fromLocation = from.getLocation().getLocation();
                if (GraphGuard.atCells(record, fromLocation)) {
                    nodes.add(from);
                }
                for (final Map.Entry<TrackNode, TrackEdge> connection : node.getValue().entrySet()) {
                    final TrackEdge edge = connection.getValue();
                    if (edge.isInterDimensional()) {
                        continue;
                    }
                    if (edge.isTurn()) {
                        // A curve counts when the record added it (see `ours`).
                        if (GraphGuard.ours(record, edge.getTurn())) {
                            // A curve is only counted when the record lists its second end under
                            // its first end.
                            edges.add(edge);
                        }
                        continue;
                    }
                    final Vec3 toLocation = connection.getKey().getLocation().getLocation();
                    // The box spans both node locations, which may be in any order.
                    if (reach.intersects(new AABB(fromLocation, toLocation))
                        && GraphGuard.passes(record, fromLocation, toLocation)) {
                        edges.add(edge);
                    }
                }
            }
        }

        for (final TrackEdge edge : edges) {
            for (final TrackEdgePoint point : edge.getEdgeData().getPoints()) {
                // A curve edge refuses for any point on it, wherever the point lies.
                if (edge.isTurn()) {
                    // Any point on one of the record's curves refuses.
                    return "trackwright.undo.points";
                }
                final double length = edge.getLength();
                // This gives a fraction along the edge. A point at 3 on an edge of length 12 gives
                // t = 0.25. Zero-length edges use 0.
                final double t = length <= 0.0D ? 0.0D : point.getLocationOn(edge) / length;
                if (GraphGuard.near(record, edge.getPosition(null, t))) {
                    return "trackwright.undo.points";
                }
            }
        }

        // 3. Trains riding those edges or nodes.
        final Map<UUID, Train> trains = railways.trains;
        if (trains == null) {
            return null;
        }
        for (final Train train : trains.values()) {
            // An array lets the lambda write the result.
            final boolean[] onRecord = { false };
            // OR-assignment keeps the flag once any travelling point has matched.
            train.forEachTravellingPoint(point ->
                onRecord[0] |= point.edge != null && edges.contains(point.edge)
                    || point.node1 != null && nodes.contains(point.node1)
                    || point.node2 != null && nodes.contains(point.node2));
            if (onRecord[0]) {
                return "trackwright.undo.train";
            }
        }
        return null;
    }

    /** Whether the curve is one this placement added. */
    private static boolean ours(final PlacementRecord record, final @Nullable BezierConnection turn) {
        if (turn == null) {
            return false;
        }
        final BlockPos start = turn.bePositions.getFirst();
        final BlockPos other = turn.bePositions.getSecond();
        final Set<BlockPos> far = record.newCurves.get(start);
        return far != null && far.contains(other);
    }

    /**
     * Whether a straight edge passes through a placed cell, sampled every
     * {@link #SAMPLE_STEP} blocks.
     */
    private static boolean passes(final PlacementRecord record, final Vec3 from, final Vec3 to) {
        final double length = from.distanceTo(to);
        // At least one step. Length 1.1 gives ceil(4.4) = 5 steps, that is six samples including
        // both ends.
        final int steps = Math.max(1, (int) Math.ceil(length / SAMPLE_STEP));
        for (int step = 0; step <= steps; step++) {
            if (GraphGuard.onCells(record, from.lerp(to, step / (double) steps))) {
                return true;
            }
        }
        return false;
    }

    private static boolean atCells(final PlacementRecord record, final Vec3 point) {
        // Nudge the point towards each of the eight corners, so a node on a cell boundary
        // counts for every cell it touches.
        for (int bits = 0; bits < 8; bits++) {
            // A 0.01 nudge on each axis moves a boundary point into each neighbouring cell in
            // turn.
            final Vec3 corner = point.add((bits & 1) == 0 ? -0.01D : 0.01D,
                (bits & 2) == 0 ? -0.01D : 0.01D,
                (bits & 4) == 0 ? -0.01D : 0.01D);
            if (GraphGuard.onCells(record, corner)) {
                return true;
            }
        }
        return false;
    }

    private static boolean onCells(final PlacementRecord record, final Vec3 point) {
        return record.trackCells.contains(BlockPos.containing(point));
    }

    private static boolean near(final PlacementRecord record, final Vec3 point) {
        final double limit = POINT_REACH * POINT_REACH;
        for (final BlockPos cell : record.trackCells) {
            // Squared distances are compared, so 1.5 blocks becomes a limit of 2.25, measured from
            // each cell's bottom centre.
            if (Vec3.atBottomCenterOf(cell).distanceToSqr(point) <= limit) {
                return true;
            }
        }
        return false;
    }

    private static AABB bounds(final Set<BlockPos> cells) {
        // Stays null for an empty set; callers must check for emptiness first.
        AABB box = null;
        for (final BlockPos cell : cells) {
            final AABB single = new AABB(cell);
            box = box == null ? single : box.minmax(single);
        }
        return box;
    }
}
