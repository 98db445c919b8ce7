package dev.brilavex.trackwright.track;

import com.simibubi.create.content.trains.track.ITrackBlock;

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
 * A bore planned along a track path: which blocked path cells and which cells above them must be mined, what that
 * costs the tool, and the first problem that stops it.
 *
 * Nothing here places or mutates, so the client can run the same plan; cells it could not check are flagged as guessed.
 */
public record BorePlan(
    /** All cells to mine, in order, de-duplicated: blocked path cells and the headroom above the path. */
    List<BlockPos> cells,
    /** The blocked path cells outside the curve's body. */
    List<BlockPos> trackCells,
    /** The blocked path cells inside the curve's body. */
    List<BlockPos> bodyCells,
    /** The headroom cells above the path that need mining, a subset of {@link #cells}. */
    List<BlockPos> headroomCells,
    /** How many cells above each path position are cleared. */
    int headroom,
    /** This plan's wear on the tool: 0 in creative, else summed over the cells to mine. */
    int wear,
    /** The tool's uses left; -1 in creative, and a negative value means no limit. */
    int usesLeft,
    /** Whether the acting player is in creative. */
    boolean creative,
    /** The first thing that stops the bore, or null if it may go ahead. */
    BlockMiner.@Nullable Problem problem,
    /** Whether some cells could not be checked (not loaded on the client, or unseen). */
    boolean guessed
) {
    /**
     * The lists are copied so the plan cannot change after it is built; List.copyOf also throws on
     * a null element.
     */
    public BorePlan {
        cells = List.copyOf(cells);
        trackCells = List.copyOf(trackCells);
        bodyCells = List.copyOf(bodyCells);
        headroomCells = List.copyOf(headroomCells);
    }

    /**
     * Replaces any problem already set; every other field is kept as is.
     */
    public BorePlan withProblem(BlockMiner.Problem found) {
        return new BorePlan(cells, trackCells, bodyCells, headroomCells, headroom, wear,
            usesLeft, creative, found, guessed);
    }

    /** The track cells followed by the body cells. */
    public List<BlockPos> pathCells() {
        // With no body cells the stored immutable list is returned as is; otherwise a new list is
        // built, track cells first.
        if (bodyCells.isEmpty()) return trackCells;
        List<BlockPos> path = new ArrayList<>(trackCells);
        path.addAll(bodyCells);
        return path;
    }

    /** Plans for a player: the offhand item is the tool, creative mode is the player's. */
    public static BorePlan of(Level level, Player player, List<BlockPos> path, Set<BlockPos> blocked,
            Set<BlockPos> body, @Nullable BlockPos unloaded, boolean unseen, TrackwrightSettings settings) {
        return of(level, player.getOffhandItem(), player.isCreative(), path, blocked, body, unloaded, unseen, settings);
    }

    /**
     * The plan proper. {@code blocked} path cells are mined, sorted into body and track cells by {@code body}; cells
     * above each path position up to the configured headroom are mined when they need it. {@code unloaded}, if set,
     * is reported as not loaded, and {@code unseen} marks the plan as guessed.
     */
    public static BorePlan of(Level level, ItemStack tool, boolean creative, List<BlockPos> path,
            Set<BlockPos> blocked, Set<BlockPos> body, @Nullable BlockPos unloaded, boolean unseen, TrackwrightSettings settings) {
        BlockMiner.Rules rules = new BlockMiner.Rules(settings.boreLavaCheck(), settings.boreMaxHardness());
        int headroom = settings.boreHeadroom();

        // Collect the cells to mine: blocked path cells, then the headroom above each path position.
        Set<BlockPos> onPath = new HashSet<>(path);
        // Insertion order is kept, so cells are checked in path order with each path cell's
        // headroom right after it; a cell shared by two columns is mined and worn once.
        Set<BlockPos> all = new LinkedHashSet<>();
        List<BlockPos> track = new ArrayList<>();
        List<BlockPos> bodyMined = new ArrayList<>();
        List<BlockPos> above = new ArrayList<>();
        // A given unloaded cell becomes the first problem, ahead of anything found below.
        BlockMiner.Problem problem = unloaded == null ? null
            : new BlockMiner.Problem(BlockMiner.Refusal.NOT_LOADED, unloaded.immutable(), Blocks.AIR.defaultBlockState());
        boolean guessed = unseen;

        for (BlockPos pos : path) {
            // A blocked cell that repeats in the path is sorted into track or body cells only on
            // its first visit.
            if (blocked.contains(pos) && all.add(pos)) (body.contains(pos) ? bodyMined : track).add(pos);
            for (int h = 1; h <= headroom; h++) {
                BlockPos up = pos.above(h);
                // Path cells are never mined as headroom, even when not blocked, and a cell
                // already queued is skipped so it is counted once.
                if (onPath.contains(up) || all.contains(up)) continue;
                // On the client an unloaded cell only marks the plan as guessed; on the server the
                // first one becomes the problem, and scanning goes on either way.
                if (!level.isLoaded(up)) {
                    if (level.isClientSide()) guessed = true;
                    else if (problem == null)
                        problem = new BlockMiner.Problem(BlockMiner.Refusal.NOT_LOADED, up, Blocks.AIR.defaultBlockState());
                    continue;
                }
                if (BlockMiner.needsMining(level.getBlockState(up))) {
                    above.add(pos.above(h));
                    all.add(pos.above(h));
                }
            }
        }

        // Check each cell and sum the tool wear; the bore is refused once the wear exceeds the tool's uses left.
        int usesLeft = creative ? -1 : BlockMiner.usesLeft(tool);
        int wear = 0;
        // Cells are checked in collection order, so the problem reported is the earliest failing
        // cell along the path.
        for (BlockPos pos : all) {
            BlockState state = level.getBlockState(pos);
            // Track blocks are never mined by a bore.
            if (problem == null)
                problem = state.getBlock() instanceof ITrackBlock
                    ? new BlockMiner.Problem(BlockMiner.Refusal.IMMUNE, pos, state)
                    : BlockMiner.checkBlock(level, pos, state, tool, creative, rules);
            // In creative no wear is summed, so the wear stays 0.
            if (creative) continue;
            wear += BlockMiner.wear(level, tool, pos, state);
            // Wear is compared after each cell's wear is added, and a negative usesLeft means no
            // limit. With 10 uses left, a wear of 10 passes and 11 is refused; summing continues
            // after a problem so the full wear is reported.
            if (problem == null && usesLeft >= 0 && wear > usesLeft)
                problem = new BlockMiner.Problem(BlockMiner.Refusal.TOOL_WORN, pos, state);
        }
        // Surroundings are checked only when no single cell already refused.
        if (problem == null) problem = BlockMiner.checkSurroundings(level, all, rules);

        return new BorePlan(new ArrayList<>(all), track, bodyMined, above, headroom, wear, usesLeft, creative, problem, guessed);
    }
}
