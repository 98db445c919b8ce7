package dev.brilavex.trackwright.undo;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllSoundEvents;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.content.trains.track.TrackPropagator;

import dev.brilavex.trackwright.Trackwright;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Takes back the newest {@link PlacementRecord} of one player.
 */
public final class TrackUndo {
	/**
	 * How far from a placed block the player's eyes may be for an undo.
	 */
	private static final double REACH = 32;

	private TrackUndo() {
	}

	/**
	 * The outcome and the message to show for it.
	 */
	public record Result(boolean done, Component message) {
	}

	/**
	 * Attempts an undo, sends the result and journal state, shows the message
	 * in the action bar and plays a confirmation or deny sound.
	 */
	public static Result undoAndTell(ServerPlayer player) {
		// The undo runs before sendResult, so the state sent already lacks the record just taken.
		Result result = undo(player);
		UndoJournal.sendResult(player);
		player.sendOverlayMessage(result.message());
		if (result.done()) {
			// A null player here excludes nobody, so the acting player hears the sound too.
			player.level().playSound(null, player.blockPosition(),
				SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.75f, 1f);
		} else {
			AllSoundEvents.DENY.playFrom(player, 1, 1);
		}
		return result;
	}

	/**
	 * Every refusal is decided before the world is touched. A refused record stays in the journal
	 * and can be tried again until it runs out of time.
	 */
	public static Result undo(ServerPlayer player) {
		PlacementRecord record = UndoJournal.newest(player);

		if (record == null)
			return refused(UndoMessages.NOTHING);

		String refusal = refusal(player, record);
		if (refusal != null)
			return refused(refusal);

		ServerLevel level = player.level();
		// If apply throws, the record is still removed and the exception propagates, so no Result
		// is returned.
		try {
			apply(level, player, record);
		} finally {
			// Taken exactly once, whatever went wrong inside.
			UndoJournal.remove(player, record);
		}

		// The message counts come from record.charged, which apply refunds only as copies, so the
		// counts are still whole here.
		List<ItemStack> returned = new ArrayList<>(record.charged);
		return new Result(true, UndoMessages.done(returned));
	}

	private static Result refused(String key) {
		return new Result(false, UndoMessages.refusal(key));
	}

	/**
	 * Why this record cannot be undone right now, or null if it can.
	 */
	private static @Nullable String refusal(ServerPlayer player, PlacementRecord record) {
		// A refusal already fixed on the record wins over every live check.
		if (record.refusal != null)
			return record.refusal;

		if (record.changed)
			return UndoMessages.CHANGED;

		ServerLevel level = player.level();
		// Positions only mean something in the record's own level, so the dimension is checked
		// before loading or reach.
		if (!level.dimension().equals(record.dimension))
			return UndoMessages.OTHER_DIMENSION;

		// A dead player or one not allowed to build may not undo.
		if (!player.isAlive() || !player.mayBuild())
			return UndoMessages.NOT_ALLOWED;

		// Every later check reads these positions, so all placed and watched positions must be
		// loaded first.
		for (BlockPos pos : record.cells.keySet())
			if (!level.isLoaded(pos))
				return UndoMessages.NOT_LOADED;
		for (BlockPos pos : record.watched)
			if (!level.isLoaded(pos))
				return UndoMessages.NOT_LOADED;

		if (!withinReach(player, record))
			return UndoMessages.TOO_FAR;

		// Placed blocks must still stand as they were left.
		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet()) {
			PlacementRecord.Cell cell = entry.getValue();
			if (cell.placed() && !unchanged(level, entry.getKey(), cell))
				return UndoMessages.CHANGED;
		}

		// Track now standing on a watched position joins the placement.
		for (BlockPos pos : record.watched)
			if (level.getBlockState(pos).getBlock() instanceof ITrackBlock)
				return UndoMessages.JOINED;

		// Refusals that come from the track graph.
		String graph = GraphGuard.check(level, record);
		if (graph != null)
			return graph;

		// apply recomputes this list from the same world right afterwards, so both pick the same
		// positions.
		List<BlockPos> restored = restored(level, record);

		if (inTheWay(level, record, restored))
			return UndoMessages.IN_THE_WAY;

		if (!permitted(level, player, restored))
			return UndoMessages.PROTECTED;

		return null;
	}

	/**
	 * One placed block within reach is enough. Distances are compared squared, so the limit is 32
	 * * 32 = 1024. A record with no placed cell is never within reach.
	 */
	private static boolean withinReach(ServerPlayer player, PlacementRecord record) {
		Vec3 eye = player.getEyePosition();
		double limit = REACH * REACH;

		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet())
			if (entry.getValue().placed() && Vec3.atCenterOf(entry.getKey()).distanceToSqr(eye) <= limit)
				return true;

		return false;
	}

	/**
	 * Is this block still standing as this record left it? Compares the block
	 * state and the block entity key.
	 */
	private static boolean unchanged(ServerLevel level, BlockPos pos, PlacementRecord.Cell cell) {
		BlockState now = level.getBlockState(pos);

		// A fake block left behind counts as unchanged if it is still fake or gone to air.
		if (BlockSnapshots.fake(cell.after))
			return BlockSnapshots.fake(now) || now.isAir();

		// Comparing by identity works because every distinct block state is a single shared
		// instance.
		if (now != cell.after)
			return false;

		// The block entity key must match as well, so a block entity that changed counts as a
		// changed block.
		return BlockSnapshots.sameKey(cell.afterKey, BlockSnapshots.key(level, pos));
	}

	/**
	 * Is this block something undo puts back? Mined blocks never are; placed
	 * blocks are when they differ from before, other blocks only when they
	 * still show what the placement left and carry no block entity.
	 */
	private static boolean restorable(ServerLevel level, BlockPos pos, PlacementRecord.Cell cell) {
		if (cell.mined())
			return false;

		BlockState now = level.getBlockState(pos);

		if (cell.placed()) {
			// A placed cell is put back unless both its state and its block entity key already
			// match the state from before.
			return now != cell.before || !BlockSnapshots.sameKey(cell.beforeKey, BlockSnapshots.key(level, pos));
		}

		// An unplaced cell qualifies only if it still shows the after state and that state differs
		// from before.
		if (now != cell.after || now == cell.before)
			return false;

		// If either the old or the current block has a block entity, the cell is left alone.
		if (cell.beforeEntity != null || level.getBlockEntity(pos) != null)
			return false;

		// Only put back what was replaceable, or the same block in another state.
		return cell.before.canBeReplaced() || cell.before.getBlock() == now.getBlock();
	}

	/**
	 * The blocks that will be put back, in journal order.
	 */
	private static List<BlockPos> restored(ServerLevel level, PlacementRecord record) {
		List<BlockPos> cells = new ArrayList<>();

		for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : record.cells.entrySet())
			if (restorable(level, entry.getKey(), entry.getValue()))
				cells.add(entry.getKey());

		return cells;
	}

	/**
	 * Is a living entity standing inside the collision shape of a block that
	 * would be put back?
	 */
	private static boolean inTheWay(ServerLevel level, PlacementRecord record, List<BlockPos> restored) {
		for (BlockPos pos : restored) {
			// The shape used is that of the before state, which is what will stand there once the
			// block is put back.
			VoxelShape shape = record.cells.get(pos).before.getCollisionShape(level, pos);
			if (shape.isEmpty())
				continue;

			AABB box = shape.bounds().move(pos);
			// Dead entities and spectators do not block an undo.
			if (!level.getEntitiesOfClass(LivingEntity.class, box, entity -> entity.isAlive() && !entity.isSpectator()).isEmpty())
				return true;
		}

		return false;
	}

	/**
	 * Would the world, the game mode and every break protection let the
	 * player break each block undo puts back?
	 */
	private static boolean permitted(ServerLevel level, ServerPlayer player, List<BlockPos> restored) {
		// Each check runs against what stands there now, just as breaking it would. The first
		// denial refuses the whole undo.
		for (BlockPos pos : restored) {
			BlockState state = level.getBlockState(pos);
			BlockEntity be = level.getBlockEntity(pos);

			if (!level.mayInteract(player, pos))
				return false;

			if (player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer()))
				return false;

			// This is Fabric's before-break event, so other mods can veto the undo just as they
			// would veto a real break.
			if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, be))
				return false;
		}

		return true;
	}

	private static void apply(ServerLevel level, ServerPlayer player, PlacementRecord record) {
		List<BlockPos> restored = restored(level, record);

		// Disconnect the new curves first, while both ends are still track.
		for (Map.Entry<BlockPos, Set<BlockPos>> entry : record.newCurves.entrySet()) {
			BlockPos pos = entry.getKey();
			if (!(level.getBlockEntity(pos) instanceof TrackBlockEntity track))
				continue;

			for (BlockPos target : entry.getValue()) {
				if (!track.getConnections().containsKey(target))
					continue;

				// Both ends drop the link, so neither keeps a one-sided connection.
				track.removeConnection(target);
				if (level.getBlockEntity(target) instanceof TrackBlockEntity other)
					other.removeConnection(pos);
			}
			// The graph is told only after every new curve from this position is gone.
			TrackPropagator.onRailRemoved(level, pos, level.getBlockState(pos));
		}

		// Three passes: placed track and fake blocks first, other placed
		// blocks next, and last the blocks that were not placed.
		for (int pass = 0; pass < 3; pass++) {
			for (BlockPos pos : restored) {
				PlacementRecord.Cell cell = record.cells.get(pos);
				// A position already put back in an earlier pass is skipped by the now == before
				// check below.
				if (pass != order(level, pos, cell))
					continue;

				BlockState now = level.getBlockState(pos);
				if (now == cell.before)
					continue;

				// Flag 3 updates neighbours and sends the change to clients.
				level.setBlock(pos, cell.before, 3);

				// The state being replaced was track, so the track graph is told it left.
				if (now.getBlock() instanceof ITrackBlock)
					TrackPropagator.onRailRemoved(level, pos, now);
			}
		}

		// Load the saved block entity data back where it differs.
		for (BlockPos pos : restored) {
			PlacementRecord.Cell cell = record.cells.get(pos);
			// Saved data is loaded only where a saved block entity exists and the current key
			// differs from it.
			if (cell.beforeEntity == null || BlockSnapshots.sameKey(cell.beforeKey, BlockSnapshots.key(level, pos)))
				continue;

			BlockEntity be = level.getBlockEntity(pos);
			if (be == null)
				continue;

			// DISCARDING drops any problems met while loading, without reporting them.
			be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), cell.beforeEntity));
			be.setChanged();

			BlockState state = level.getBlockState(pos);
			// Sending the unchanged state pushes the reloaded block entity data to clients.
			level.sendBlockUpdated(pos, state, state, 3);
		}

		// Drop block entities left on restored blocks that had none before.
		for (BlockPos pos : restored) {
			PlacementRecord.Cell cell = record.cells.get(pos);
			// This reduces to a placed cell with no saved block entity that now has one.
			if (!cell.placed() || cell.beforeEntity == null && level.getBlockEntity(pos) == null
					|| cell.beforeEntity != null)
				continue;

			BlockState now = level.getBlockState(pos);
			if (now == cell.before)
				level.removeBlockEntity(pos);
		}

		// Retry placed blocks that still differ, and warn if some will not go back.
		int off = 0;
		for (BlockPos pos : restored) {
			PlacementRecord.Cell cell = record.cells.get(pos);
			if (!cell.placed() || level.getBlockState(pos) == cell.before)
				continue;

			level.setBlock(pos, cell.before, 3);

			if (level.getBlockState(pos) != cell.before)
				off++;
		}
		if (off > 0)
			Trackwright.LOGGER.warn("Undoing a track placement for {} left {} blocks different from before",
					player.getScoreboardName(), off);

		// Refund what the placement charged.
		for (ItemStack stack : record.charged)
			player.getInventory().placeItemBackInInventory(stack.copy());

		returnSelection(level, player, record);
	}

	/**
	 * The pass a restored block goes in: 0 for placed track or fake blocks,
	 * 1 for other placed blocks, 2 for blocks that were not placed.
	 */
	private static int order(ServerLevel level, BlockPos pos, PlacementRecord.Cell cell) {
		// Track and fake blocks go back first, before the blocks around them.
		if (!cell.placed())
			return 2;

		BlockState now = level.getBlockState(pos);
		return now.getBlock() instanceof ITrackBlock || BlockSnapshots.fake(now) ? 0 : 1;
	}

	/**
	 * The connecting-from start is given back only when the held item is the record's track item,
	 * has no start yet, and the start position is still track.
	 */
	private static void returnSelection(ServerLevel level, ServerPlayer player, PlacementRecord record) {
		if (record.from == null)
			return;

		ItemStack held = player.getMainHandItem();
		if (!held.is(record.trackItem) || held.has(AllDataComponents.TRACK_CONNECTING_FROM))
			return;

		if (level.getBlockState(record.from.pos()).getBlock() instanceof ITrackBlock)
			held.set(AllDataComponents.TRACK_CONNECTING_FROM, record.from);
	}
}
