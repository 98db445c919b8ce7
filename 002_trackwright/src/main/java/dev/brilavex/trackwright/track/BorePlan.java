/*
 * Collects, before any block is changed, every block that digging along a track path would remove,
 * the wear the tool would take, and the first reason to refuse. The player overload reads the
 * off-hand item and creative flag and delegates to the main overload. That overload first gathers
 * blocked path cells and the headroom column above each path cell, then checks and wears each
 * gathered block in order, and finally checks the surroundings. Each check runs only while no
 * problem has been found, so the earliest problem wins. On the client, unloaded headroom cells
 * mark the plan as guessed instead of refusing it.
 */
package dev.brilavex.trackwright.track;

import com.zurrtum.create.content.trains.track.ITrackBlock;

import dev.brilavex.trackwright.config.TrackwrightSettings;
import dev.brilavex.trackwright.mining.BlockMiner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Everything the off-hand bore needs to execute, or refuse, before it touches the world - the dig
 * blocks, the wear the tool would take doing it, and whether parts of it were guessed.
 */
public record BorePlan(
		List<BlockPos> cells,
		List<BlockPos> trackCells,
		List<BlockPos> bodyCells,
		List<BlockPos> headroomCells,
		int headroom,
		int wear,
		int usesLeft,
		boolean creative,
		BlockMiner.@Nullable Problem problem,
		boolean guessed) {
	/**
	 * Each list is copied into an unmodifiable list, so later changes to the caller's lists do not
	 * reach the plan.
	 */
	public BorePlan {
		cells = List.copyOf(cells);
		trackCells = List.copyOf(trackCells);
		bodyCells = List.copyOf(bodyCells);
		headroomCells = List.copyOf(headroomCells);
	}

	/**
	 * Returns a copy that differs only in its problem.
	 */
	public BorePlan withProblem(BlockMiner.Problem found) {
		return new BorePlan(cells, trackCells, bodyCells, headroomCells, headroom, wear, usesLeft, creative, found, guessed);
	}

	/** The track cells followed by the body cells. */
	public List<BlockPos> pathCells() {
		// With no body cells, the already unmodifiable track list is returned as is; otherwise a
		// new list is built with the track cells first.
		if (bodyCells.isEmpty()) return trackCells;
		List<BlockPos> path = new ArrayList<>(trackCells);
		path.addAll(bodyCells);
		return path;
	}

	public static BorePlan of(
			Level level,
			Player player,
			List<BlockPos> path,
			Set<BlockPos> blocked,
			Set<BlockPos> body,
			@Nullable BlockPos unloaded,
			boolean unseen,
			TrackwrightSettings settings) {
		// Delegates with the player's off-hand item and creative flag.
		return of(
				level,
				player.getOffhandItem(),
				player.isCreative(),
				path,
				blocked,
				body,
				unloaded,
				unseen,
				settings);
	}

	public static BorePlan of(
			Level level,
			ItemStack tool,
			boolean creative,
			List<BlockPos> path,
			Set<BlockPos> blocked,
			Set<BlockPos> body,
			@Nullable BlockPos unloaded,
			boolean unseen,
			TrackwrightSettings settings) {
		var rules = new BlockMiner.Rules(settings.boreLavaCheck(), settings.boreMaxHardness());
		int headroom = settings.boreHeadroom();
		Set<BlockPos> onPath = new HashSet<>(path);
		// Insertion order sets the order in which blocks are checked and worn, so the first
		// refusal follows the path.
		Set<BlockPos> all = new LinkedHashSet<>();
		List<BlockPos> track = new ArrayList<>();
		List<BlockPos> bodyMined = new ArrayList<>();
		List<BlockPos> above = new ArrayList<>();
		// An unloaded cell passed in by the caller outranks every later problem, because each
		// later check runs only while problem is null.
		BlockMiner.Problem problem = unloaded == null
				? null
				: new BlockMiner.Problem(
						BlockMiner.Refusal.NOT_LOADED,
						unloaded.immutable(),
						Blocks.AIR.defaultBlockState());
		boolean guessed = unseen;
		for (var base : path) {
			// add returns false for a repeated cell, so each cell is recorded once; blocked cells
			// in body go to the body list, the rest to the track list.
			if (blocked.contains(base) && all.add(base)) {
				(body.contains(base) ? bodyMined : track).add(base);
			}
			// The headroom column above each path cell, skipping cells already on the path or planned.
			for (int h = 1; h <= headroom; h++) {
				// Example: headroom 2 at base 0,64,0 gives 0,65,0 and then 0,66,0.
				var pos = base.above(h);
				if (onPath.contains(pos) || all.contains(pos)) continue;
				if (!level.isLoaded(pos)) {
					// On the client an unloaded cell only sets guessed; on the server the first
					// one becomes a NOT_LOADED problem.
					if (level.isClientSide()) guessed = true;
					else if (problem == null) problem = new BlockMiner.Problem(
							BlockMiner.Refusal.NOT_LOADED,
							pos,
							Blocks.AIR.defaultBlockState());
				} else if (BlockMiner.needsMining(level.getBlockState(pos))) {
					above.add(pos);
					all.add(pos);
				}
			}
		}
		// Creative uses -1, which fails the left >= 0 test below and so turns off the worn check.
		int left = creative ? -1 : BlockMiner.usesLeft(tool);
		int wear = 0;
		for (var pos : all) {
			var state = level.getBlockState(pos);
			// Track blocks in the way are never mined.
			if (problem == null) problem = state.getBlock() instanceof ITrackBlock
					? new BlockMiner.Problem(BlockMiner.Refusal.IMMUNE, pos, state)
					: BlockMiner.checkBlock(level, pos, state, tool, creative, rules);
			// Creative players still have each block checked, but no wear is counted, so wear
			// stays 0.
			if (creative) continue;
			wear += BlockMiner.wear(level, tool, pos, state);
			// Wear is a running total, so the refusal names the first block at which it passes the
			// uses left: with 10 left and 4 per block, the third block, at 12, is named.
			if (problem == null && left >= 0 && wear > left) {
				problem = new BlockMiner.Problem(BlockMiner.Refusal.TOOL_WORN, pos, state);
			}
		}
		// Surroundings are checked only when every single block has passed.
		if (problem == null) problem = BlockMiner.checkSurroundings(level, all, rules);
		return new BorePlan(new ArrayList<>(all), track, bodyMined, above, headroom, wear, left, creative, problem, guessed);
	}
}
