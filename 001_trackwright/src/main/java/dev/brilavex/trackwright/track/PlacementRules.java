/*
 * Decides, for one Create track placement, what happens to blocks lying between the two ends:
 * bridge through them, plan a bore that mines them, or refuse the placement with a message key.
 * decideStraight handles straight runs. refusal runs refusalBase, which may call decidePath, and
 * then the junction check. Those decisions, together with bridged, curve, extents, bore plan, gap,
 * guessed, converts and valid flags, are stored on the PlacementInfo through
 * PlacementInfoExtension, which every method casts to. placeTracks reads that shared state back,
 * so the bore plan it mines is the one stored there when refusal ran. PathScan is the shared
 * helper that sorts path cells into blocking, track-holding and unloaded.
 */
package dev.brilavex.trackwright.track;

import com.simibubi.create.AllTags;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackPlacement;
import com.simibubi.create.content.trains.track.TrackShape;

import dev.brilavex.trackwright.config.BoreMode;
import dev.brilavex.trackwright.config.Sides;
import dev.brilavex.trackwright.config.TrackwrightSettings;
import dev.brilavex.trackwright.mining.BlockMiner;
import dev.brilavex.trackwright.undo.UndoRecorder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Mod-specific decisions for one track placement: bridging through blocks, overlap and
 * blocked-end refusals, and the bore.
 */
public final class PlacementRules {

    private PlacementRules() {}

    /** What the straight-track hooks should do this frame. */
    public record Straight(
            boolean bridge, boolean unseen, List<BlockPos> blocked, @Nullable BorePlan bore, BoreAccess access) {

        /**
         * Returned whenever the rules leave a straight placement alone: no bridge, no blocked
         * cells, no bore and no access hint.
         */
        static final Straight KEEP = new Straight(false, false, List.of(), null, BoreAccess.NONE);
    }

    /**
     * Accumulates results over one or more visit calls. blocked is a LinkedHashMap, so its keys
     * keep the order in which cells were visited.
     */
    private static final class PathScan {
        private final Level level;
        private final boolean skipUnloaded;
        private final Map<BlockPos, BlockState> blocked = new LinkedHashMap<>();
        private boolean unseen;
        private boolean trackInside;
        /**
         * First cell found unloaded on the server; later unloaded cells do not replace it.
         */
        private @Nullable BlockPos unloaded;

        private PathScan(Level level, boolean skipUnloaded) {
            this.level = level;
            this.skipUnloaded = skipUnloaded;
        }

        /**
         * On the client an absent chunk only sets unseen and skips the cell. On the server the
         * first unloaded cell is recorded, and it is skipped only when skipUnloaded is set;
         * otherwise its state is still read. Track blocks set trackInside and are never counted as
         * blocked.
         */
        private void visit(Collection<BlockPos> ps) {
            for (BlockPos p : ps) {
                if (!loaded(level, p)) {
                    if (level.isClientSide()) {
                        unseen = true;
                        continue;
                    }
                    if (unloaded == null) unloaded = p;
                    if (skipUnloaded) continue;
                }
                BlockState s = level.getBlockState(p);
                if (s.getBlock() instanceof ITrackBlock) {
                    trackInside = true;
                    continue;
                }
                if (PathCells.blocks(s)) blocked.put(p, s);
            }
        }
    }

    /** Is this cell loaded? On the client, asks whether its chunk is present. */
    private static boolean loaded(Level level, BlockPos p) {
        // The client test uses the chunk holding the cell's x and z (block coordinate to section
        // coordinate), so height plays no part; the server asks the level directly.
        return level.isClientSide()
                ? level.getChunkSource().hasChunk(SectionPos.blockToSectionCoord(p.getX()), SectionPos.blockToSectionCoord(p.getZ()))
                : level.isLoaded(p);
    }

    /** A deployer's fake player never counts as holding the bore tool in its offhand. */
    private static boolean holdsBoreTool(Player player) {
        return !(player instanceof DeployerFakePlayer) && BlockMiner.isTool(player.getOffhandItem());
    }

    /**
     * Hint table: tool and access gives ALLOWED; tool without access gives CREATIVE_ONLY when the
     * setting is creative-only, else OFF; access without tool gives NO_TOOL; neither gives NONE.
     */
    private static BoreAccess access(TrackwrightSettings settings, boolean tool, boolean access) {
        return tool ? access
                        ? BoreAccess.ALLOWED
                        : settings.boreThroughBlocks() == BoreMode.CREATIVE_ONLY
                                ? BoreAccess.CREATIVE_ONLY
                                : BoreAccess.OFF
                : access ? BoreAccess.NO_TOOL : BoreAccess.NONE;
    }

    /**
     * Decide how a straight run of {@code length} cells handles blocks between its ends:
     * bore through them, bridge over them, or leave the placement as it is.
     */
    public static Straight decideStraight(
            Level level, Player player, BlockPos pos1, BlockState state2, Vec3 axis1, Vec3 axis2, int length) {
        TrackwrightSettings settings = Sides.forLevel(level);
        // Only interior cells are scanned, steps 1 to length minus 2, so a run shorter than 3 has
        // none to scan.
        if (settings == null || length < 3) return Straight.KEEP;
        boolean assist = holdsBoreTool(player);
        boolean access = settings.boreThroughBlocks().allows(player);
        boolean bore = assist && access;
        boolean bridge = settings.straightThroughBlocks() && state2.hasProperty(TrackBlock.HAS_BE);
        // Access alone is enough to continue even without the tool, so an access hint can still be
        // reported.
        if (!access && !bridge) return Straight.KEEP;
        StraightConnections.Line line1 = StraightConnections.line(pos1, axis1);
        // Both axes must yield a line, but only the first one is walked.
        if (line1 == null || StraightConnections.line(pos1, axis2) == null) return Straight.KEEP;
        List<BlockPos> cells = new ArrayList<>();
        // Example: length 5 gives cells at steps 1, 2 and 3; both ends are left out.
        for (int k = 1; k < length - 1; k++) cells.add(line1.at(k));
        // When boring, unloaded cells are skipped but remembered, so the bore plan can take them
        // into account.
        PathScan scan = new PathScan(level, bore);
        scan.visit(cells);
        // With nothing blocking, only the unseen flag is reported.
        if (scan.blocked.isEmpty()) return new Straight(false, scan.unseen, List.of(), null, BoreAccess.NONE);
        List<BlockPos> blocked = new ArrayList<>(scan.blocked.keySet());
        BoreAccess hint = access(settings, assist, access);
        if (bore) {
            return new Straight(
                    false,
                    scan.unseen,
                    blocked,
                    BorePlan.of(level, player, cells, new HashSet<>(blocked), Set.of(), scan.unloaded, scan.unseen, settings), hint);
        }
        // A run that already holds a track block is never bridged.
        if (bridge && !scan.trackInside) return new Straight(true, scan.unseen, blocked, null, hint);
        // Neither bored nor bridged: only the access hint is reported.
        return new Straight(false, scan.unseen, List.of(), null, hint);
    }

    /**
     * Refuses a single track block placed inside an existing straight run. Null states and
     * shapes without exactly one axis pass through unchanged.
     */
    public static @Nullable BlockState guardSinglePlacement(
            @Nullable BlockState state, BlockPlaceContext ctx) {
        if (state == null || !state.hasProperty(TrackBlock.SHAPE)) return state;
        Level level = ctx.getLevel();
        if (Sides.forLevel(level) == null) return state;
        TrackShape shape = state.getValue(TrackBlock.SHAPE);
        List<Vec3> axes = shape.getAxes();
        // Curved and diagonal shapes with several axes are left to other checks.
        if (axes.size() != 1) return state;
        BlockPos pos = ctx.getClickedPos();
        StraightConnections.Line line = StraightConnections.line(pos, axes.getFirst());
        // Step range 0 to 0 with no kept ends is passed for the clicked cell's line.
        if (line != null && StraightConnections.overlapsStraight(level, line, 0, 0, null, null)) {
            if (ctx.getPlayer() instanceof ServerPlayer sp) {
                sp.displayClientMessage(Messages.overlay("trackwright.overlaps_straight"), true);
            }
            // Returning null cancels the placement. Only a server player is shown the overlay.
            return null;
        }
        return state;
    }

    /**
     * Return the message key explaining why this placement is refused, or {@code null} to
     * let it proceed.
     */
    public static @Nullable String refusal(
            Level level, Player player, TrackPlacement.PlacementInfo info, BlockPos pos1, BlockPos pos2, Vec3 axis1, Vec3 axis2) {
        // Without settings for this level, nothing is ever refused.
        if (Sides.forLevel(level) == null) return null;
        String problem = refusalBase(level, player, info, pos1, pos2, axis1, axis2);
        if (problem != null) return problem;
        // The junction check runs only when the base checks found nothing.
        return junctionRefusal(level, (PlacementInfoExtension) info);
    }

    /** Straight overlaps, bridge conversion and permission, and the bore path. */
    private static @Nullable String refusalBase(
            Level level, Player player, TrackPlacement.PlacementInfo info, BlockPos pos1, BlockPos pos2, Vec3 axis1, Vec3 axis2) {
        PlacementInfoExtension ext = (PlacementInfoExtension) info;
        StraightConnections.Line line1 = StraightConnections.line(pos1, axis1);
        // For a bridged placement, steps 1 to k minus 1 are checked with both ends excluded.
        // Example: pos2 at step 5 checks steps 1 to 4. k must exceed 1 for that range to hold any
        // step.
        if (ext.trackwright$bridged() && line1 != null) {
            Integer k = line1.stepOf(pos2);
            if (k != null && k > 1 && StraightConnections.overlapsStraight(level, line1, 1, k - 1, pos1, pos2)) {
                return "trackwright.overlaps_straight";
            }
        }
        boolean curve = ext.trackwright$curve() != null;
        // A curve counts one extra cell at each end. Example: an extent of 2 on a curve checks
        // steps 0, 1 and 2.
        int end1 = curve ? ext.trackwright$end1Extent() + 1 : ext.trackwright$end1Extent();
        // A straight over an existing bridge between the same ends converts it; the two ends
        // are then not counted as overlaps.
        BlockPos keep1 = null, keep2 = null;
        if (!curve && line1 != null && end1 > 0 && BridgeConversion.existing(level, pos1, pos2) != null) {
            keep1 = pos1;
            keep2 = pos2;
            // This flag is read again further down for the conversion refusal and in placeTracks,
            // which removes the old bridge.
            ext.trackwright$setConverts(true);
        }
        if (line1 != null && end1 > 0 && StraightConnections.overlapsStraight(level, line1, 0, end1 - 1, keep1, keep2)) {
            return "trackwright.overlaps_straight";
        }
        int end2 = curve ? ext.trackwright$end2Extent() + 1 : ext.trackwright$end2Extent();
        StraightConnections.Line line2 = StraightConnections.line(pos2, axis2);
        if (line2 != null && end2 > 0 && StraightConnections.overlapsStraight(level, line2, 0, end2 - 1, null, null)) {
            return "trackwright.overlaps_straight";
        }
        if (ext.trackwright$converts()) {
            String conversion = BridgeConversion.refusal(level, pos1, pos2);
            if (conversion != null) return conversion;
        }
        // Permission applies only to bridged curves, and it can only be checked on the server.
        BezierConnection bridgeCurve = ext.trackwright$bridged() ? ext.trackwright$curve() : null;
        if (bridgeCurve != null
                && level instanceof ServerLevel sl
                && !BridgePermission.allowed(sl, player, info, bridgeCurve, pos1, pos2, axis1, axis2)) {
            return "trackwright.bore_protected";
        }
        // Curves and sloped tracks without a bore yet get their path checked here.
        BorePlan bore = ext.trackwright$bore();
        // Only curves or tracks with a sloped first axis are scanned here; straight flat runs come
        // through decideStraight instead.
        if (bore == null && !ext.trackwright$bridged() && (curve || axis1.y != 0.0)) {
            String problem = decidePath(level, player, info, pos1, pos2, axis1, axis2);
            if (problem != null) return problem;
            // Re-read because decidePath may have just stored a plan.
            bore = ext.trackwright$bore();
        }
        if (bore == null) return null;
        // A plan that already carries a problem refuses with that problem's message.
        if (bore.problem() != null) return bore.problem().refusal().message();
        // Mining permission can only be checked on the server.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            BlockMiner.Problem problem = BlockMiner.checkPermission(sl, sp, bore.cells());
            if (problem != null) {
                // The problem is stored on the plan so later reads of the bore see it.
                ext.trackwright$setBore(bore.withProblem(problem));
                return problem.refusal().message();
            }
        }
        return null;
    }

    /** Scan the path of a curved or sloped track: plan a bore, or refuse a blocked end. */
    private static @Nullable String decidePath(
            Level level,
            Player player,
            TrackPlacement.PlacementInfo info,
            BlockPos pos1, BlockPos pos2, Vec3 axis1, Vec3 axis2) {
        TrackwrightSettings settings = Sides.forLevel(level);
        if (settings == null) return null;
        PlacementInfoExtension ext = (PlacementInfoExtension) info;
        boolean assist = holdsBoreTool(player);
        boolean access = settings.boreThroughBlocks().allows(player);
        boolean bore = assist && access;
        // End cells come from PathCells; both ends are scanned into one shared PathScan.
        PathCells.Ends ends = PathCells.ends(info, pos1, pos2, axis1, axis2);
        PathScan endScan = new PathScan(level, bore);
        endScan.visit(ends.first());
        endScan.visit(ends.second());
        // Ends that could not be seen on the client mark the placement as guessed.
        if (endScan.unseen) ext.trackwright$setGuessed(true);
        if (!bore) {
            if (endScan.blocked.isEmpty()) return null;
            BoreAccess hint = access(settings, assist, access);
            // When blocked ends are not refused, the placement proceeds and only a tool holder
            // gets the hint recorded.
            if (!settings.refuseBlockedTrackEnds()) {
                if (assist) ext.trackwright$setBoreAccess(hint);
                return null;
            }
            // gap.start() selects between the two message keys returned below.
            Gap gap = Gap.of(endScan.blocked, ends.starts());
            // Only suggest the tool when boring would actually have cleared the way.
            if (hint == BoreAccess.NO_TOOL
                    && !boreCouldClear(level, info, ends, pos1, pos2, endScan, settings)) hint = BoreAccess.NONE;
            ext.trackwright$setBoreAccess(hint);
            ext.trackwright$setGap(gap);
            return gap.start() ? "trackwright.gap_start" : "trackwright.gap";
        }
        // With boring allowed, the curve body is scanned as well as the ends.
        Route route = route(level, info, ends, pos1, pos2, endScan);
        if (route.unseen()) ext.trackwright$setGuessed(true);
        // Fully clear and loaded, so no plan is needed.
        if (endScan.blocked.isEmpty() && route.bodyClear() && route.unloaded() == null) return null;
        ext.trackwright$setBoreAccess(BoreAccess.ALLOWED);
        BorePlan plan = BorePlan.of(
                level, player, route.path(), route.blocked(), route.bodyCells(), route.unloaded(), route.unseen(), settings);
        // This always returns null after storing the plan; refusalBase then refuses if the plan
        // carries a problem.
        ext.trackwright$setBore(plan);
        if (plan.guessed()) ext.trackwright$setGuessed(true);
        return null;
    }

    /** The ordered cells of a placement's path with what blocks it. */
    private record Route(
            List<BlockPos> path,
            Set<BlockPos> blocked,
            Set<BlockPos> bodyCells,
            @Nullable BlockPos unloaded,
            boolean unseen, boolean bodyClear) {}

    /**
     * Builds the ordered path: first-end cells, body cells, beds under blocked body cells, then
     * the second-end cells in reverse. Only a curve has a body; otherwise Body.NONE adds nothing.
     */
    private static Route route(
            Level level, TrackPlacement.PlacementInfo info, PathCells.Ends ends,
            BlockPos pos1, BlockPos pos2, PathScan endScan) {
        PathCells.Body body = PathCells.Body.NONE;
        BezierConnection curve = ((PlacementInfoExtension) info).trackwright$curve();
        if (curve != null) {
            // End cells and both positions are excluded so the body does not repeat them.
            Set<BlockPos> ignore = new HashSet<>(ends.first());
            ignore.addAll(ends.second());
            ignore.add(pos1);
            ignore.add(pos2);
            body = PathCells.body(curve, ignore);
        }
        // The body scan always skips unloaded cells and only records them.
        PathScan bodyScan = new PathScan(level, true);
        bodyScan.visit(body.cells());
        List<BlockPos> beds = new ArrayList<>();
        for (BlockPos cell : body.cells()) {
            BlockPos bed = body.beds().get(cell);
            // A bed is added only for a body cell that is itself blocked.
            if (bed != null && bodyScan.blocked.containsKey(cell)) beds.add(bed);
        }
        // Beds are visited with the same scan, so their blockers join blocked and also make
        // bodyClear false.
        bodyScan.visit(beds);
        List<BlockPos> ordered = new ArrayList<>(ends.first());
        ordered.addAll(body.cells());
        ordered.addAll(beds);
        ordered.addAll(ends.second().reversed());
        Set<BlockPos> blocked = new HashSet<>(endScan.blocked.keySet());
        blocked.addAll(bodyScan.blocked.keySet());
        Set<BlockPos> bodyCells = new HashSet<>(body.cells());
        bodyCells.addAll(beds);
        // An unloaded end cell takes precedence over one in the body.
        BlockPos unloaded = endScan.unloaded != null ? endScan.unloaded : bodyScan.unloaded;
        return new Route(ordered, blocked, bodyCells, unloaded, endScan.unseen || bodyScan.unseen, bodyScan.blocked.isEmpty());
    }

    // Would a bore clear this path? Only if everything is loaded and the plan has no
    // problem, including the cells above (and, with the lava check, around) each mined cell.
    private static boolean boreCouldClear(
            Level level,
            TrackPlacement.PlacementInfo info,
            PathCells.Ends ends,
            BlockPos pos1,
            BlockPos pos2,
            PathScan endScan,
            TrackwrightSettings settings) {
        // Any unseen or unloaded cell means the answer cannot be known, so no tool is suggested.
        if (endScan.unseen || endScan.unloaded != null) return false;
        Route route = route(level, info, ends, pos1, pos2, endScan);
        if (route.unseen() || route.unloaded() != null) return false;
        // Built with an empty item stack and no unloaded cell, only to learn whether a bore would
        // meet a problem.
        BorePlan plan =
                BorePlan.of(level, ItemStack.EMPTY, true, route.path(), route.blocked(), route.bodyCells(), null, false, settings);
        if (plan.guessed() || plan.problem() != null) return false;
        // Cells being mined themselves are not tested as neighbours.
        Set<BlockPos> excluded = new HashSet<>(plan.cells());
        for (BlockPos cell : plan.cells()) {
            // The cell above each mined cell must be loaded.
            if (!excluded.contains(cell.above()) && !level.isLoaded(cell.above())) return false;
            if (!settings.boreLavaCheck()) continue;
            // With the lava check on, all six neighbours must be loaded too.
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = cell.relative(direction);
                if (!excluded.contains(neighbour) && !level.isLoaded(neighbour)) return false;
            }
        }
        return true;
    }

    /**
     * Mine the planned bore and convert a bridge if needed, then let Create place the tracks.
     * If mining stops early, the track material is refunded and the placement is refused.
     */
    public static TrackPlacement.PlacementInfo placeTracks(
            Level level,
            Player player,
            TrackPlacement.PlacementInfo info,
            BlockPos pos1,
            BlockPos pos2,
            boolean simulate,
            Supplier<TrackPlacement.PlacementInfo> creates) {
        PlacementInfoExtension ext = (PlacementInfoExtension) info;
        BorePlan bore = ext.trackwright$bore();
        // A simulated placement also prices the tracks laid in the bore.
        if (simulate) {
            TrackPlacement.PlacementInfo r = creates.get();
            // A simulated cost includes one track for each bore track cell, but only when Create's
            // result is still valid.
            if (bore != null && ((PlacementInfoExtension) r).trackwright$valid()) r.requiredTracks += bore.trackCells().size();
            return r;
        }
        // Invalid placements go straight to Create without any mining.
        if (!ext.trackwright$valid()) return creates.get();
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            // Block snapshot capture is switched off while mining and restored afterwards.
            boolean capturing = sl.captureBlockSnapshots;
            sl.captureBlockSnapshots = false;
            try {
                if (bore != null && !bore.cells().isEmpty()) {
                    // The undo hooks bracket the mining so the mined cells can be restored.
                    UndoRecorder.beforeMining(sl, sp, bore.cells());
                    BlockMiner.Outcome outcome = BlockMiner.mine(sl, sp, bore.cells());
                    UndoRecorder.afterMining(sl, sp);
                    // A stopped bore refunds the tracks, marks the placement invalid and returns
                    // before Create places anything.
                    if (outcome.stoppedAt() != null) {
                        refundTracks(sp, info);
                        ext.trackwright$setValid(false);
                        return info.withMessage("trackwright.bore_stopped").tooJumbly();
                    }
                }
                if (ext.trackwright$converts()) {
                    // The conversion is recorded as not undoable before the old bridge is removed.
                    UndoRecorder.notUndoable(sl, "trackwright.undo.converted");
                    BridgeConversion.remove(sl, sp, pos1, pos2);
                }
            } finally {
                // Restored in finally, so an exception while mining does not leave capture
                // switched off.
                sl.captureBlockSnapshots = capturing;
            }
        }
        return creates.get();
    }

    /** Return the required track material to a player who is not in creative mode. */
    private static void refundTracks(ServerPlayer player, TrackPlacement.PlacementInfo info) {
        // Creative players paid nothing, so nothing is returned.
        if (player.isCreative()) return;
        int remaining = info.requiredTracks;
        // Handed back in stacks of STACK items. Example: 150 required gives 64, 64, then 22.
        while (remaining > 0) {
            int chunk = Math.min(STACK, remaining);
            player.getInventory().placeItemBackInInventory(new ItemStack(info.trackMaterial.getBlock(), chunk));
            remaining -= chunk;
        }
    }

    private static final int STACK = 64;

    /**
     * Returned by junctionRefusal as the refusal message key.
     */
    private static final String JUNCTION_START = "junction_start";

    /**
     * Refuses a curve that starts on a track block without a block entity at either end.
     */
    private static @Nullable String junctionRefusal(Level level, PlacementInfoExtension ext) {
        BezierConnection curve = ext.trackwright$curve();
        if (curve == null) return null;
        // Both block-entity positions of the curve are checked.
        for (BlockPos endcap : List.of(curve.bePositions.getFirst(), curve.bePositions.getSecond())) {
            BlockState state = level.getBlockState(endcap);
            // A block counts as track by its class or by the Create tracks tag; either kind
            // without the HAS_BE property refuses the curve.
            if (state.getBlock() instanceof ITrackBlock || AllTags.AllBlockTags.TRACKS.matches(state)) {
                if (!state.hasProperty(TrackBlock.HAS_BE)) return JUNCTION_START;
            }
        }
        return null;
    }
}
