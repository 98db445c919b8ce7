package dev.brilavex.trackwright.undo;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackPropagator;

import dev.brilavex.trackwright.Trackwright;
import dev.brilavex.trackwright.mining.BlockMiner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Restores an entry of {@link UndoJournal} – or refuses with a reason, touching nothing.
 */
public final class TrackUndo {
	/**
	 * Reach in blocks. It is compared squared against the eye position, so 32 becomes a limit of
	 * 1024.
	 */
	private static final double REACH = 32D;

	private TrackUndo() {}

	/** What undoing achieved, and the line to show. */
	public record Result(boolean done, Component message) {}

	/**
	 * Undoes the newest placement, reports on the player's action bar and plays a sound. A refusal
	 * leaves the journal untouched.
	 */
	public static Result undoAndTell(ServerPlayer player) {
		// The undo runs before the state is sent, so the client sees the journal after any
		// removal.
		Result result = undo(player);
		// The journal state goes out flagged as the answer to this request.
		UndoJournal.sendResult(player);
		player.displayClientMessage(result.message(), true);

		// A success gets the item-frame sound, a refusal Create's deny sound.
		if (result.done()) {
			player.level().playSound(
				null,
				player.blockPosition(),
				SoundEvents.ITEM_FRAME_REMOVE_ITEM,
				SoundSource.BLOCKS,
				0.75F,
				1.0F
			);
		} else {
			AllSoundEvents.DENY.playFrom(player, 1.0F, 1.0F);
		}

		return result;
	}

	/** Undoes the newest placement, or refuses with a reason and touches nothing. */
	public static Result undo(ServerPlayer player) {
		PlacementRecord record = UndoJournal.newest(player);
		if (record == null) {
			return refused("trackwright.undo.nothing");
		}

		String refusal = refusal(player, record);
		if (refusal != null) {
			return refused(refusal);
		}

		ServerLevel level = player.serverLevel();
		// The finally removes the record even if apply throws, so a half-finished restore cannot
		// be tried again.
		try {
			apply(level, player, record);
		} finally {
			// The undo is spent, whatever it achieved.
			UndoJournal.remove(player, record);
		}

		List<ItemStack> returned = new ArrayList<>(record.charged);

		return new Result(true, UndoMessages.done(returned));
	}

	private static Result refused(String key) {
		return new Result(false, UndoMessages.refusal(key));
	}

	/** Why the undo cannot happen, or null for permission to proceed. */
	private static @Nullable String refusal(ServerPlayer player, PlacementRecord record) {
		// A refusal stored on the record wins over every live check below.
		if (record.refusal != null) {
			return record.refusal;
		}
		if (record.changed) {
			return "trackwright.undo.changed";
		}

		ServerLevel level = player.serverLevel();
		if (!level.dimension().equals(record.dimension)) {
			return "trackwright.undo.other_dimension";
		}
		if (!player.isAlive() || !player.mayBuild()) {
			return "trackwright.undo.not_allowed";
		}

		// An unloaded cell would read as air; refuse rather than restore only part of the placement.
		for (BlockPos pos : record.cells.keySet()) {
			if (!level.isLoaded(pos)) {
				return "trackwright.undo.not_loaded";
			}
		}
		for (BlockPos pos : record.watched) {
			if (!level.isLoaded(pos)) {
				return "trackwright.undo.not_loaded";
			}
		}

		if (!withinReach(player, record)) {
			return "trackwright.undo.too_far";
		}

		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet()) {
			PlacementRecord.Cell cell = entry.getValue();
			// Only placed cells must still match. Altered cells that drifted are simply left out
			// by restorable.
			if (cell.placed() && !unchanged(level, entry.getKey(), cell)) {
				return "trackwright.undo.changed";
			}
		}

		// Track now standing on a watched position has been joined onto this placement.
		for (BlockPos pos : record.watched) {
			if (level.getBlockState(pos).getBlock() instanceof ITrackBlock) {
				return "trackwright.undo.joined";
			}
		}

		String graph = GraphGuard.check(level, record);
		if (graph != null) {
			return graph;
		}

		// Gates and apply each compute this list from the world. Nothing runs between them, so
		// they see the same cells.
		List<BlockPos> restored = restored(level, record);
		if (inTheWay(level, record, restored)) {
			return "trackwright.undo.in_the_way";
		}

		if (!permitted(level, player, restored)) {
			return "trackwright.undo.protected";
		}

		return null;
	}

	private static boolean withinReach(ServerPlayer player, PlacementRecord record) {
		Vec3 eye = player.getEyePosition();
		double limit = REACH * REACH;

		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet()) {
			// One placed cell within reach is enough. A record with no placed cells is always too
			// far.
			if (entry.getValue().placed() && Vec3.atCenterOf(entry.getKey()).distanceToSqr(eye) <= limit) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Still what the placement left there.
	 *
	 * <p>A fake placeholder state counts as unchanged while it is still fake or has become air.
	 */
	private static boolean unchanged(ServerLevel level, BlockPos pos, PlacementRecord.Cell cell) {
		BlockState now = level.getBlockState(pos);

		if (BlockSnapshots.fake(cell.after)) {
			// A placeholder is matched by being fake, not by identity, so a different fake state
			// still counts as unchanged.
			return BlockSnapshots.fake(now) || now.isAir();
		}

		// The state and the block entity key must both still match.
		return now == cell.after && BlockSnapshots.sameKey(cell.afterKey, BlockSnapshots.key(level, pos));
	}

	/** Whether this cell still needs the restore, or already IS what the record wants. */
	private static boolean restorable(ServerLevel level, BlockPos pos, PlacementRecord.Cell cell) {
		// Mined cells are never put back.
		if (cell.mined()) {
			return false;
		}

		BlockState now = level.getBlockState(pos);

		if (cell.placed()) {
			// A placed cell needs restoring unless both its state and its block entity key already
			// equal the snapshot.
			return now != cell.before || !BlockSnapshots.sameKey(cell.beforeKey, BlockSnapshots.key(level, pos));
		}

		// A cell the placement only altered: restore it while it still holds what the placement
		// left, has no block entity, and the original was replaceable or the same block.
		return now == cell.after
			&& now != cell.before
			&& cell.beforeEntity == null
			&& level.getBlockEntity(pos) == null
			&& (cell.before.canBeReplaced() || cell.before.getBlock() == now.getBlock());
	}

	private static List<BlockPos> restored(ServerLevel level, PlacementRecord record) {
		List<BlockPos> cells = new ArrayList<>();
		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet()) {
			if (restorable(level, entry.getKey(), entry.getValue())) {
				cells.add(entry.getKey());
			}
		}
		return cells;
	}

	/** Living entities inside what a restored block would occupy. Blocks without collision are no obstacle. */
	private static boolean inTheWay(ServerLevel level, PlacementRecord record, List<BlockPos> restored) {
		for (BlockPos pos : restored) {
			// The shape tested is the one that will stand there after the restore, not the current
			// one.
			VoxelShape shape = record.cells.get(pos).before.getCollisionShape(level, pos);
			if (shape.isEmpty()) {
				continue;
			}

			// Only the shape's bounding box is tested, so a partial shape blocks its whole box.
			AABB box = shape.bounds().move(pos);
			if (!level.getEntitiesOfClass(LivingEntity.class, box, entity -> entity.isAlive() && !entity.isSpectator()).isEmpty()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The player's permission to replace what is on each cell NOW.
	 */
	private static boolean permitted(ServerLevel level, ServerPlayer player, List<BlockPos> restored) {
		for (BlockPos pos : restored) {
			// The check is made against the current state, because that is what the restore
			// replaces.
			BlockState state = level.getBlockState(pos);
			// Vanilla interaction rules, the game mode's block restrictions, and the miner's own
			// break check must all allow it.
			boolean vetoed = !level.mayInteract(player, pos)
				|| player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())
				|| !BlockMiner.breakAllowed(level, player, pos, state);
			if (vetoed) {
				return false;
			}
		}

		return true;
	}

	/** Restores the placement; every gate already ran before the first block. */
	private static void apply(ServerLevel level, ServerPlayer player, PlacementRecord record) {
		List<BlockPos> restored = restored(level, record);

		// 1. Sever the curves we drew, on both ends, where they still exist.
		for (Map.Entry<BlockPos, Set<BlockPos>> entry : record.newCurves.entrySet()) {
			BlockPos pos = entry.getKey();
			if (!(level.getBlockEntity(pos) instanceof TrackBlockEntity track)) {
				continue;
			}

			for (BlockPos target : entry.getValue()) {
				// Only connections that still exist are severed, and the other end too, so both
				// block entities agree.
				if (!track.getConnections().containsKey(target)) {
					continue;
				}
				track.removeConnection(target);
				if (level.getBlockEntity(target) instanceof TrackBlockEntity other) {
					other.removeConnection(pos);
				}
			}

			// Let the track graph know about the removed connections.
			TrackPropagator.onRailRemoved(level, pos, level.getBlockState(pos));
		}

		// 2. Put the blocks back in three passes: placed track and placeholder cells first, then
		//    other placed blocks, then cells the placement only altered.
		for (int pass = 0; pass < 3; pass++) {
			for (BlockPos pos : restored) {
				PlacementRecord.Cell cell = record.cells.get(pos);
				if (pass != order(level, pos, cell)) {
					continue;
				}

				BlockState now = level.getBlockState(pos);
				// Cells already holding the snapshot are skipped, so they get no needless block
				// update.
				if (now == cell.before) {
					continue;
				}

				level.setBlock(pos, cell.before, Block.UPDATE_ALL);
				// `now` is the state from before setBlock, so the removal is reported for the
				// track that stood there.
				if (now.getBlock() instanceof ITrackBlock) {
					// Broadcast the loss: trains still routed over this cell must re-path.
					TrackPropagator.onRailRemoved(level, pos, now);
				}
			}
		}

		// 3. Block entity data back, where it differs from the snapshot.
		for (BlockPos pos : restored) {
			PlacementRecord.Cell cell = record.cells.get(pos);

			// Data is reloaded only when the block entity key differs from the snapshot.
			if (cell.beforeEntity == null || BlockSnapshots.sameKey(cell.beforeKey, BlockSnapshots.key(level, pos))) {
				continue;
			}

			BlockEntity entity = level.getBlockEntity(pos);
			if (entity == null) {
				continue;
			}

			entity.loadWithComponents(cell.beforeEntity, level.registryAccess());
			entity.setChanged();

			BlockState state = level.getBlockState(pos);
			level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
		}

		// 3b. A restored block that had no block entity before must not keep one.
		for (BlockPos pos : restored) {
			PlacementRecord.Cell cell = record.cells.get(pos);
			// The entity is removed only when the state really is the snapshot, so a cell that
			// failed to restore keeps its entity.
			if (cell.placed() && cell.beforeEntity == null
				&& level.getBlockEntity(pos) != null
				&& level.getBlockState(pos) == cell.before) {
				level.removeBlockEntity(pos);
			}
		}

		// 4. Placed cells that still differ get one more try; the world is read back to count
		// what stayed different.
		int off = 0;
		for (BlockPos pos : restored) {
			PlacementRecord.Cell cell = record.cells.get(pos);
			// `off` counts cells that still differ after this second set. It is only logged, and
			// the undo still reports success.
			if (cell.placed() && level.getBlockState(pos) != cell.before) {
				level.setBlock(pos, cell.before, Block.UPDATE_ALL);
				if (level.getBlockState(pos) != cell.before) {
					off++;
				}
			}
		}
		if (off != 0) {
			Trackwright.LOGGER.warn(
				"Undoing a track placement for {} left {} blocks different from before",
				player.getScoreboardName(),
				off
			);
		}

		for (ItemStack stack : record.charged) {
			// Copies are handed out, so the stacks in the record are never placed in an inventory.
			player.getInventory().placeItemBackInInventory(stack.copy());
		}

		// This runs last, so the start position is checked after the track has been put back.
		returnSelection(level, player, record);
	}

	/**
	 * The restore pass for a cell: 0 for placed cells now holding track or a placeholder, 1 for
	 * other placed cells, 2 for cells the placement only altered.
	 */
	private static int order(ServerLevel level, BlockPos pos, PlacementRecord.Cell cell) {
		if (!cell.placed()) {
			return 2;
		}
		BlockState now = level.getBlockState(pos);
		return now.getBlock() instanceof ITrackBlock || BlockSnapshots.fake(now) ? 0 : 1;
	}

	/**
	 * Gives the held track item its selection start back, if it is the placement's track item,
	 * has no selection, and the start is still track.
	 */
	private static void returnSelection(ServerLevel level, ServerPlayer player, PlacementRecord record) {
		if (record.from == null) {
			return;
		}
		ItemStack held = player.getMainHandItem();
		// A selection the player already made is never overwritten.
		if (!held.is(record.trackItem) || held.has(AllDataComponents.TRACK_CONNECTING_FROM)) {
			return;
		}
		if (level.getBlockState(record.from.pos()).getBlock() instanceof ITrackBlock) {
			held.set(AllDataComponents.TRACK_CONNECTING_FROM, record.from);
		}
	}
}
