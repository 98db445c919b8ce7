package dev.brilavex.trackwright.track;

import com.zurrtum.create.Create;
import com.zurrtum.create.content.trains.entity.CarriageContraptionEntity;
import com.zurrtum.create.content.trains.graph.TrackEdge;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.content.trains.track.TrackPropagator;

import java.util.Collections;
import java.util.IdentityHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/** Removes a flat straight connection between two track blocks, unless points or a train are on it. */
public final class BridgeConversion {
	/** How far around the straight to look for carriages. */
	private static final double CARRIAGE_REACH = 2.0;

	private BridgeConversion() {
	}

	/** The stored connection between these cells, if it is a flat straight. */
	public static @Nullable BezierConnection existing(Level level, BlockPos pos1, BlockPos pos2) {
		if (!level.isLoaded(pos1) || !(level.getBlockEntity(pos1) instanceof TrackBlockEntity track)) return null;
		var connection = track.getConnections().get(pos2);
		return StraightConnections.isFlatStraight(connection) ? connection : null;
	}

	/** Why the connection between these cells may not be removed, as a message key, or null when it may. */
	public static @Nullable String refusal(Level level, BlockPos pos1, BlockPos pos2) {
		// Without railways or track networks there is nothing to guard, so removal is allowed.
		var railways = Create.RAILWAYS == null ? null : Create.RAILWAYS.sided(level);
		var networks = railways == null ? null : railways.trackNetworks;
		if (networks == null) return null;

		// Identity set, because the same edge object is reached from both of its nodes and must be
		// counted once.
		var edges = Collections.<TrackEdge>newSetFromMap(new IdentityHashMap<>());
		for (var network : networks.values()) for (var node : network.connectionsByNode.values()) {
			for (var edge : node.values()) {
				var turn = edge.isTurn() ? edge.getTurn() : null;
				// Only turn edges carry a BezierConnection to match against the two cells.
				if (turn != null && joins(turn, pos1, pos2)) edges.add(edge);
			}
		}

		// Points are checked on both sides. Trains are checked only on the server.
		for (var edge : edges) if (edge.getEdgeData().hasPoints()) return Messages.CONVERT_POINTS;
		if (edges.isEmpty() || level.isClientSide() || railways.trains == null) return null;

		// Box spanning both endpoints, grown by CARRIAGE_REACH blocks on each side.
		if (!level.getEntitiesOfClass(CarriageContraptionEntity.class, new AABB(pos1).minmax(new AABB(pos2)).inflate(CARRIAGE_REACH)).isEmpty()) {
			return Messages.CONVERT_TRAIN;
		}
		for (var train : railways.trains.values()) {
			// An array holds the flag because the lambda can only capture effectively final
			// locals.
			var hit = new boolean[]{false};
			train.forEachTravellingPoint(point -> hit[0] |= point.edge != null && edges.contains(point.edge));
			if (hit[0]) return Messages.CONVERT_TRAIN;
		}
		return null;
	}

	/** Removes the straight from both endpoints and gives its items back to a survival player. */
	public static void remove(ServerLevel level, ServerPlayer player, BlockPos pos1, BlockPos pos2) {
		if (!(level.getBlockEntity(pos1) instanceof TrackBlockEntity first)) return;
		var connection = first.getConnections().get(pos2);
		if (!StraightConnections.isFlatStraight(connection)) return;

		first.removeConnection(pos2);
		// The far end is detached only if its block entity is still there. The near end was
		// checked above.
		if (level.getBlockEntity(pos2) instanceof TrackBlockEntity second) second.removeConnection(pos1);
		// Propagation runs after both ends are detached, so the graph is rebuilt without the
		// straight.
		TrackPropagator.onRailRemoved(level, pos1, first.getBlockState());

		// Items are handed out only once the connection is actually removed.
		if (!player.isCreative()) connection.addItemsToPlayer(player);
		connection.spawnDestroyParticles(level);
	}

	private static boolean joins(@Nullable BezierConnection turn, BlockPos pos1, BlockPos pos2) {
		if (turn == null) return false;
		var first = turn.bePositions.getFirst();
		var second = turn.bePositions.getSecond();
		return first.equals(pos1) && second.equals(pos2) || first.equals(pos2) && second.equals(pos1);
	}
}
