package dev.brilavex.trackwright.undo;

import com.zurrtum.create.content.trains.track.TrackBlock;

import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The newest few placements of every player, kept for taking back, keyed by
 * player id.
 * <p>
 * This is held in memory only and does not touch the world save.
 * </p>
 */
public final class UndoJournal {
	/**
	 * How many placements deep undo reaches.
	 */
	public static final int DEPTH = 3;
	/**
	 * How long, in server ticks, a placement stays one you can take back.
	 */
	public static final int WINDOW_TICKS = 2400;

	/**
	 * A record is only settled this many game ticks after it was written.
	 */
	private static final int SETTLE_TICKS = 4;

	/**
	 * The shortest gap, in server ticks, between two answered requests.
	 */
	private static final int REQUEST_GAP_TICKS = 10;

	/**
	 * Each deque holds the newest record first. Both maps are keyed by player UUID.
	 */
	private static final Map<UUID, Deque<PlacementRecord>> JOURNALS = new HashMap<>();
	private static final Map<UUID, Integer> LAST_REQUEST = new HashMap<>();

	private UndoJournal() {
	}

	/**
	 * Remembers a placement, newest first, and tells the player where the
	 * journal now stands.
	 */
	static void push(ServerPlayer player, PlacementRecord record) {
		Deque<PlacementRecord> journal = JOURNALS.computeIfAbsent(player.getUUID(), unused -> new ArrayDeque<>());
		journal.addFirst(record);
		// At most DEPTH (3) records are kept, so a fourth push drops the oldest.
		while (journal.size() > DEPTH)
			journal.removeLast();

		sendState(player);
	}

	/**
	 * The placement the next undo would take back, dropping any that ran out
	 * of time first.
	 */
	static @Nullable PlacementRecord newest(ServerPlayer player) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		if (journal == null)
			return null;

		// Expiry uses the server tick count. Settling, in tick(), uses the level's game time
		// instead.
		prune(journal, player.level().getServer().getTickCount());
		return journal.peekFirst();
	}

	/**
	 * Takes a placement out of the journal, however it was ended.
	 */
	static void remove(ServerPlayer player, PlacementRecord record) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		if (journal != null) {
			// The record may already be gone if it was pruned; removing it again does nothing.
			journal.remove(record);
			if (journal.isEmpty())
				JOURNALS.remove(player.getUUID());
		}

		// The state is sent even when nothing was removed.
		sendState(player);
	}

	public static void clear(ServerPlayer player) {
		// State is sent only if there was a journal to clear.
		if (JOURNALS.remove(player.getUUID()) != null)
			sendState(player);
	}

	/**
	 * This drops the request gate too, and sends nothing.
	 */
	public static void forget(UUID player) {
		JOURNALS.remove(player);
		LAST_REQUEST.remove(player);
	}

	public static void clearAll() {
		JOURNALS.clear();
		LAST_REQUEST.clear();
	}

	/**
	 * The spam gate: a request that follows the previous one by less than
	 * {@link #REQUEST_GAP_TICKS} is ignored. A clock that went backwards lets
	 * the request through.
	 */
	public static boolean acceptRequest(ServerPlayer player) {
		int now = player.level().getServer().getTickCount();
		Integer last = LAST_REQUEST.get(player.getUUID());
		// For example, after a request at 100, a request at 105 is ignored and one at 110 is
		// answered. now < last covers a tick count that restarted.
		if (last == null || now - last >= REQUEST_GAP_TICKS || now < last) {
			LAST_REQUEST.put(player.getUUID(), now);
			return true;
		}

		return false;
	}

	/**
	 * How long a placement has left to be undone, by the server tick count.
	 */
	public static int ticksLeft(PlacementRecord record, int now) {
		// For example, placed at 1000 and now 1500 gives 1000 + 2400 - 1500 = 1900. The result
		// never goes below 0.
		return Math.max(0, record.placedTick + WINDOW_TICKS - now);
	}

	public static void tick(MinecraftServer server) {
		if (JOURNALS.isEmpty())
			return;

		int now = server.getTickCount();

		// Going through the iterator lets empty journals be removed during the loop.
		Iterator<Deque<PlacementRecord>> journals = JOURNALS.values().iterator();
		while (journals.hasNext()) {
			Deque<PlacementRecord> journal = journals.next();
			prune(journal, now);

			if (journal.isEmpty()) {
				journals.remove();
				continue;
			}

			for (PlacementRecord record : journal) {
				if (record.settled)
					continue;

				ServerLevel level = server.getLevel(record.dimension);
				// A missing level settles at once. settle then only marks the record settled.
				if (level != null && level.getGameTime() - record.placedGameTime < SETTLE_TICKS)
					continue;

				settle(level, record);
			}
		}
	}

	private static void prune(Deque<PlacementRecord> journal, int now) {
		// The comparison is strict, so a record exactly 2400 ticks old (2 minutes at 20 ticks a
		// second) still stands. ticksLeft already reports 0 for it.
		journal.removeIf(record -> now - record.placedTick > WINDOW_TICKS);
	}

	/**
	 * Re-reads the blocks of a fresh placement and takes over the state they
	 * settled into, or marks the record changed if a placed block became
	 * something else.
	 */
	private static void settle(@Nullable ServerLevel level, PlacementRecord record) {
		// The flag is set first, so a missing level or unloaded positions are never retried. Those
		// cells keep their recorded state.
		record.settled = true;

		if (level == null)
			return;

		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet()) {
			BlockPos pos = entry.getKey();
			PlacementRecord.Cell cell = entry.getValue();

			if (!level.isLoaded(pos))
				continue;

			BlockState now = level.getBlockState(pos);

			// Placed fake blocks are left as recorded.
			if (cell.placed() && BlockSnapshots.fake(cell.after))
				continue;

			boolean sameBlock = now.getBlock() == cell.after.getBlock();

			// The track shape must match where both states have one.
			boolean sameShape = !now.hasProperty(TrackBlock.SHAPE)
				|| !cell.after.hasProperty(TrackBlock.SHAPE)
				|| now.getValue(TrackBlock.SHAPE) == cell.after.getValue(TrackBlock.SHAPE);

			// Placed blocks must also keep the connections they were left with.
			boolean sameCurves = !cell.placed()
				|| BlockSnapshots.connections(level, pos).equals(cell.afterConnections);

			// The state the world settled into replaces the recorded one, so unchanged() compares
			// against it from now on.
			if (sameBlock && sameShape && sameCurves) {
				cell.after = now;
				cell.afterKey = BlockSnapshots.key(level, pos);
				continue;
			}

			// An unplaced cell that differs just keeps its recorded state.
			if (cell.placed())
				record.changed = true;
		}
	}

	/**
	 * Tells a player how much is left to be taken back.
	 */
	static void sendState(ServerPlayer player) {
		sendState(player, false);
	}

	/**
	 * Tells a player how much is left to be taken back, flagged as the answer
	 * to an undo request.
	 */
	static void sendResult(ServerPlayer player) {
		sendState(player, true);
	}

	private static void sendState(ServerPlayer player, boolean result) {
		Deque<PlacementRecord> journal = JOURNALS.get(player.getUUID());
		// Nothing is pruned here, so ticksLeft may report 0 for a record that is still listed.
		PlacementRecord newest = journal == null ? null : journal.peekFirst();
		int now = player.level().getServer().getTickCount();
		TrackwrightNetwork.sendUndoState(
			player, journal == null ? 0 : journal.size(), newest == null ? 0 : ticksLeft(newest, now), result);
	}
}
