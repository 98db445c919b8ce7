package dev.brilavex.trackwright.undo;

import com.simibubi.create.Create;
import com.simibubi.create.content.trains.GlobalRailwayManager;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;
import com.simibubi.create.content.trains.signal.TrackEdgePoint;
import com.simibubi.create.content.trains.track.BezierConnection;

import dev.brilavex.trackwright.mixin.TrackGraphAccessor;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

// Decides whether undoing a placement would remove track that a carriage, a train or a track
// point currently depends on. The graph nodes and edges running through the placed cells are
// collected first, then checked for edge points and travelling trains.
//
final class GraphGuard {

	/**
	 * A track point within 1.5 blocks of a placed cell's bottom centre blocks the undo.
	 */
	private static final double POINT_REACH = 1.5;
	/**
	 * Straight edges are sampled every quarter block; a 3-block edge gives 12 steps, which is 13
	 * samples.
	 */
	private static final double SAMPLE_STEP = 0.25;
	private static final double CARRIAGE_REACH = 2;
	private static final double NUDGE = 0.01;

	private GraphGuard() {}

	/** A translation key naming the reason if the undo cannot happen now, otherwise null. */
	static @Nullable String check(ServerLevel level, PlacementRecord record) {
		// With no cells there is nothing to guard, and bounds would return null.
		if (record.trackCells.isEmpty()) return null;
		AABB box = bounds(record.trackCells);

		// Any carriage entity within 2 blocks of the placed cells blocks the undo before the graph
		// is read.
		if (!level.getEntitiesOfClass(CarriageContraptionEntity.class, box.inflate(CARRIAGE_REACH)).isEmpty())
			return "trackwright.undo.train";

		GlobalRailwayManager railways = Create.RAILWAYS;
		// With no railway data loaded there is no graph to check, so the undo is allowed.
		if (railways == null || railways.trackNetworks == null) return null;

		ResourceKey<Level> dimension = level.dimension();
		// Nodes and edges are matched by identity, because travelling points refer to these same
		// objects.
		Set<TrackNode> nodes = Collections.newSetFromMap(new IdentityHashMap<>());
		Set<TrackEdge> edges = Collections.newSetFromMap(new IdentityHashMap<>());
		AABB reach = box.inflate(1);

		for (TrackGraph graph : railways.trackNetworks.values()) {
			for (Map.Entry<TrackNode, Map<TrackNode, TrackEdge>> from : ((TrackGraphAccessor)graph).trackwright$connectionsByNode().entrySet()) {
				TrackNode node = from.getKey();
				// A Vec3 carries no dimension, so the node's own location is checked.
				if (!dimension.equals(node.getLocation().getDimension())) continue;
				Vec3 here = node.getLocation().getLocation();

				if (atCells(record, here)) nodes.add(node);

				for (Map.Entry<TrackNode, TrackEdge> to : from.getValue().entrySet()) {
					TrackEdge edge = to.getValue();
					// An edge into another dimension has an end whose coordinates match no cell here.
					if (edge.isInterDimensional()) continue;

					if (edge.isTurn()) {
						// A turn counts only if it was recorded as a new curve from its first post
						// to its second; no geometry is tested.
						if (ours(record, edge.getTurn())) edges.add(edge);
						continue;
					}
					Vec3 there = to.getKey().getLocation().getLocation();
					// A cheap box test, with the cells widened by one block, rejects distant
					// straights before sampling.
					if (!reach.intersects(new AABB(here, there))) continue;
					if (passes(record, here, there)) edges.add(edge);
				}
			}
		}

		for (TrackEdge edge : edges) {
			for (TrackEdgePoint point : edge.getEdgeData().getPoints()) {
				// Any point on one of our turns blocks the undo.
				if (edge.isTurn()) return "trackwright.undo.points";
				double length = edge.getLength();
				// A zero-length edge takes its point at the start.
				double at = length > 0 ? point.getLocationOn(edge) / length : 0;
				if (near(record, edge.getPosition(null, at))) return "trackwright.undo.points";
			}
		}

		if (railways.trains == null) return null;
		for (Train train : railways.trains.values()) {
			// A one-element array lets the lambda update the result.
			boolean[] held = { false };
			train.forEachTravellingPoint(travelling ->
				held[0] |= (travelling.edge != null && edges.contains(travelling.edge))
					|| (travelling.node1 != null && nodes.contains(travelling.node1))
					|| (travelling.node2 != null && nodes.contains(travelling.node2)));
			if (held[0]) return "trackwright.undo.train";
		}
		return null;
	}

	private static boolean ours(PlacementRecord record, @Nullable BezierConnection turn) {
		if (turn == null) return false;
		BlockPos first = turn.bePositions.getFirst();
		BlockPos second = turn.bePositions.getSecond();
		Set<BlockPos> added = record.newCurves.get(first);
		return added != null && added.contains(second);
	}

	private static boolean passes(PlacementRecord record, Vec3 from, Vec3 to) {
		double length = from.distanceTo(to);
		// There is at least one step, so both ends are sampled even when the edge has zero length.
		int steps = Math.max(1, (int)Math.ceil(length / SAMPLE_STEP));
		for (int i = 0; i <= steps; i++) {
			if (onCells(record, from.lerp(to, (double)i / steps))) return true;
		}
		return false;
	}

	/** Whether the block containing the point is one of the placed track cells. */
	private static boolean onCells(PlacementRecord record, Vec3 point) {
		return record.trackCells.contains(BlockPos.containing(point));
	}

	/** Whether a node position touches a placed cell, checked at small offsets in every direction. */
	private static boolean atCells(PlacementRecord record, Vec3 point) {
		// Nodes sit on block boundaries, where BlockPos.containing alone picks only one side.
		for (int corner = 0; corner < 8; corner++) {
			// The eight nudged points cover each neighbouring cell. A node at (10, 64, 5) checks x
			// 9 to 10, y 63 to 64 and z 4 to 5.
			Vec3 nudged = point.add(
				(corner & 1) == 0 ? -NUDGE : NUDGE,
				(corner & 2) == 0 ? -NUDGE : NUDGE,
				(corner & 4) == 0 ? -NUDGE : NUDGE);
			if (onCells(record, nudged)) return true;
		}
		return false;
	}

	private static boolean near(PlacementRecord record, Vec3 point) {
		double limit = POINT_REACH * POINT_REACH;
		for (BlockPos cell : record.trackCells) {
			if (Vec3.atBottomCenterOf(cell).distanceToSqr(point) <= limit) return true;
		}
		return false;
	}

	private static AABB bounds(Set<BlockPos> cells) {
		AABB box = null;
		for (BlockPos cell : cells) {
			AABB next = new AABB(cell);
			box = box == null ? next : box.minmax(next);
		}
		return box;
	}
}
