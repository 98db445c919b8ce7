package dev.brilavex.trackwright.undo;

import com.simibubi.create.content.trains.track.TrackBlock;

import dev.brilavex.trackwright.network.TrackwrightNetwork;
import dev.brilavex.trackwright.track.BridgePermission;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Each player's recent placements, and the push that stores them.
 *
 * <p>A record settles {@link #SETTLE_TICKS} game ticks after its placement: each cell's remembered
 * state is then refreshed, or the record is marked changed. Only the {@link #DEPTH} newest
 * placements are kept, each for {@link #WINDOW_TICKS}.
 */
public final class UndoJournal {
	/** Undo depth per player. */
	public static final int DEPTH = 3;

	/** Two minutes. */
	public static final int WINDOW_TICKS = 2400;

	/** Game ticks a placement settles before its cells' state is refreshed. */
	private static final int SETTLE_TICKS = 4;

	/** Minimum ticks between accepted undo requests. */
	private static final int REQUEST_GAP_TICKS = 10;

	/**
	 * These are static and shared by the whole server, keyed by player UUID, and emptied only by
	 * forget and clearAll.
	 */
	private static final Map<UUID, Deque<PlacementRecord>> JOURNALS = new HashMap<>();
	private static final Map<UUID, Integer> LAST_REQUEST = new HashMap<>();

	/**
	 * Records whose placement has not yet reached NeoForge's {@link BlockEvent.EntityPlaceEvent}.
	 * A canceled event for one of their placed cells removes the record.
	 */
	private static final Map<UUID, PlacementRecord> AWAITING_PLACE_EVENT = new HashMap<>();

	private UndoJournal() {}

	/** Stores the newest placement and reports the journal depth to its player. */
	static void push(ServerPlayer player, PlacementRecord record) {
		Deque<PlacementRecord> journal = JOURNALS.computeIfAbsent(player.getUUID(), uuid -> new ArrayDeque<>());
		// The newest record sits at the head. A fourth push drops the oldest of three.
		journal.addFirst(record);

		while (journal.size() > DEPTH) {
			journal.removeLast();
		}

		sendState(player);
	}

	/**
	 * Declares a place event that, if canceled, refers to this just-created record. Pending
	 * records are cleared on every server tick.
	 */
	static void awaitPlaceEvent(ServerPlayer player, PlacementRecord record) {
		AWAITING_PLACE_EVENT.put(player.getUUID(), record);
	}

	/**
	 * Consumes the player's pending record; if the event was canceled and covers one of its
	 * placed cells, the record is removed from the journal.
	 */
	public static void placeEventPosted(BlockEvent.EntityPlaceEvent event) {
		// Bridge events matching `planned` return before the remove below, so they leave the
		// pending record in place.
		if (AWAITING_PLACE_EVENT.isEmpty() || BridgePermission.planned(event)
			|| !(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}

		PlacementRecord record = AWAITING_PLACE_EVENT.remove(player.getUUID());
		// An uncanceled event still consumes the pending record, so only the first matching event
		// counts.
		if (record == null || !event.isCanceled()) {
			return;
		}

		List<BlockSnapshot> snapshots = event instanceof BlockEvent.EntityMultiPlaceEvent multi
			? multi.getReplacedBlockSnapshots()
			: List.of(event.getBlockSnapshot());
		for (BlockSnapshot snapshot : snapshots) {
			PlacementRecord.Cell cell = record.cells.get(snapshot.getPos());
			if (cell != null && cell.placed()) {
				remove(player, record);
				return;
			}
		}
	}

	/** The newest placement still in the window, or null. Expired entries are pruned first. */
	static @Nullable PlacementRecord newest(ServerPlayer player) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		if (journal == null) {
			return null;
		}
		// Expiry uses the server tick count, while settling uses level game time.
		prune(journal, player.level().getServer().getTickCount());
		return journal.peekFirst();
	}

	/** Removes whatever entry was chosen. */
	static void remove(ServerPlayer player, PlacementRecord record) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		if (journal != null) {
			journal.remove(record);
			if (journal.isEmpty()) {
				JOURNALS.remove(player.getUUID());
			}
		}
		// State is sent even when the record was not in the journal.
		sendState(player);
	}

	/** Forgets the player's journal entirely. */
	public static void clear(ServerPlayer player) {
		// A message is sent only if there was a journal to forget.
		if (JOURNALS.remove(player.getUUID()) != null) {
			sendState(player);
		}
	}

	/**
	 * Forgets the journal when its newest placement is in another dimension than the respawned
	 * player.
	 */
	public static void respawned(ServerPlayer player) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		PlacementRecord newest = journal == null ? null : journal.peekFirst();
		if (newest != null && !newest.dimension.equals(player.level().dimension())) {
			clear(player);
		}
	}

	/** Forgets everything kept for a player. */
	public static void forget(UUID player) {
		JOURNALS.remove(player);
		LAST_REQUEST.remove(player);
		AWAITING_PLACE_EVENT.remove(player);
	}

	/** Drops the whole server's journals. */
	public static void clearAll() {
		JOURNALS.clear();
		LAST_REQUEST.clear();
		AWAITING_PLACE_EVENT.clear();
	}

	/**
	 * The debounce: false when the player's last accepted request was fewer than
	 * {@link #REQUEST_GAP_TICKS} ticks ago.
	 */
	public static boolean acceptRequest(ServerPlayer player) {
		int now = player.level().getServer().getTickCount();
		Integer last = LAST_REQUEST.get(player.getUUID());
		// A last tick ahead of now never blocks. With last = 100, requests at ticks 101 to 109 are
		// refused and tick 110 is accepted. A refusal does not move last.
		if (last != null && now - last < REQUEST_GAP_TICKS && now >= last) {
			return false;
		}
		LAST_REQUEST.put(player.getUUID(), now);
		return true;
	}

	/** Ticks of life left in the window, never negative. */
	public static int ticksLeft(PlacementRecord record, int now) {
		// For example, placed at 1000 and read at 3000 leaves 400 ticks. The max keeps overshoot
		// at 0.
		return Math.max(0, record.placedTick + WINDOW_TICKS - now);
	}

	/**
	 * Expires due entries and settles records whose placement has gone quiet.
	 */
	public static void tick(MinecraftServer server) {
		// A place event belongs to the tick of its placement; later ones no longer count.
		AWAITING_PLACE_EVENT.clear();

		if (JOURNALS.isEmpty()) {
			return;
		}

		int now = server.getTickCount();
		Iterator<Deque<PlacementRecord>> players = JOURNALS.values().iterator();

		while (players.hasNext()) {
			Deque<PlacementRecord> journal = players.next();
			prune(journal, now);
			if (journal.isEmpty()) {
				players.remove();
				continue;
			}

			for (PlacementRecord record : journal) {
				if (record.settled) {
					continue;
				}
				// A null level still reaches settle, which marks the record settled without a
				// refresh.
				ServerLevel level = server.getLevel(record.dimension);
				// Settling waits on the level's game time, not the server tick count.
				if (level != null && level.getGameTime() - record.placedGameTime < SETTLE_TICKS) {
					continue;
				}
				settle(level, record);
			}
		}
	}

	private static void prune(Deque<PlacementRecord> journal, int now) {
		// The test is strictly greater, so at placedTick + 2400 the entry survives with 0 ticks
		// left.
		journal.removeIf(record -> now - record.placedTick > WINDOW_TICKS);
	}

	/**
	 * Refreshes each cell's notion of "what we left", or marks the record changed when a placed
	 * cell no longer matches it.
	 */
	private static void settle(@Nullable ServerLevel level, PlacementRecord record) {
		// The record is marked first, so an unloaded dimension or unloaded cells are never settled
		// a second time.
		record.settled = true;
		if (level == null) {
			// The dimension is not loaded; nothing to refresh.
			return;
		}

		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet()) {
			BlockPos pos = entry.getKey();
			PlacementRecord.Cell cell = entry.getValue();
			// An unloaded cell keeps the `after` recorded at placement.
			if (!level.isLoaded(pos)) {
				continue;
			}

			BlockState now = level.getBlockState(pos);

			if (cell.placed() && BlockSnapshots.fake(cell.after)) {
				// A placeholder state is compared at undo time instead.
				continue;
			}

			// Same block, same track shape where both have one, and for placed cells the same
			// curve connections.
			boolean sameBlock = now.getBlock() == cell.after.getBlock();
			// Shape counts only when both states have one, so track turned into non-track still
			// passes on shape.
			boolean sameShape = !now.hasProperty(TrackBlock.SHAPE)
				|| !cell.after.hasProperty(TrackBlock.SHAPE)
				|| now.getValue(TrackBlock.SHAPE) == cell.after.getValue(TrackBlock.SHAPE);
			boolean sameCurves = !cell.placed() || BlockSnapshots.connections(level, pos).equals(cell.afterConnections);

			if (sameBlock && sameShape && sameCurves) {
				// Adopt the settled state and block entity key as what the placement left.
				cell.after = now;
				cell.afterKey = BlockSnapshots.key(level, pos);
				continue;
			}

			// A mismatch on an altered cell does not mark the record. Restorable then skips that
			// cell, since it no longer equals `after`.
			if (cell.placed()) {
				record.changed = true;
			}
		}
	}

	/** Sends the player their journal depth and the newest entry's remaining ticks. */
	static void sendState(ServerPlayer player) {
		sendState(player, false);
	}

	/**
	 * As {@link #sendState}, flagged as the answer to an undo request.
	 */
	static void sendResult(ServerPlayer player) {
		sendState(player, true);
	}

	private static void sendState(ServerPlayer player, boolean result) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		PlacementRecord newest = journal == null ? null : journal.peekFirst();
		int now = player.level().getServer().getTickCount();
		TrackwrightNetwork.sendUndoState(player, journal == null ? 0 : journal.size(), newest == null ? 0 : ticksLeft(newest, now), result);
	}
}
