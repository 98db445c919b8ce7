package dev.brilavex.trackwright.track;

import com.zurrtum.create.content.kinetics.deployer.DeployerPlayer;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.content.trains.track.TrackShape;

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
 * Rules applied on top of Create's {@link TrackPlacement}: boring through blocks in the path, carrying a straight connection across
 * them, and refusing placements that overlap an existing straight connection.
 */
public final class PlacementRules {
    /**
     * Refunds go back in stacks of this size, so 150 tracks return as 64, 64 and 22.
     */
    private static final int STACK = 64;

    private PlacementRules() {}

    /**
     * How a straight connection deals with the blocks between its ends.
     */
    public record Straight(
        /**
         * Whether the straight is placed across the blocks in its way.
         */
        boolean bridge,
        // Part of the path lies in chunks the client has not loaded.
        boolean unseen,
        /**
         * The blocking positions found along the path.
         */
        List<BlockPos> blocked,
        /**
         * The bore plan, when the player can bore.
         */
        @Nullable
        BorePlan bore,
        /**
         * What the player may do about the blocked path.
         */
        BoreAccess access) {
        /**
         * No bridge, no bore and no blocked cells: the default placement runs unchanged.
         */
        static final Straight KEEP = new Straight(false, false, List.of(), null, BoreAccess.NONE);
    }

    /**
     * Walks cells of a path, recording blocking states, track already inside it and the first unloaded cell.
     */
    private static final class PathScan {
        private final Level level;
        /**
         * When true, unloaded cells on the server are only noted in unloaded and never read. When
         * false they are read like any other cell.
         */
        private final boolean skipUnloaded;

        /**
         * Insertion order keeps blocked cells in path order. A cell visited twice is kept once.
         */
        private final Map<BlockPos, BlockState> blocked = new LinkedHashMap<>();

        private boolean unseen;
        private boolean trackInside;
        /**
         * Only the first unloaded cell is kept, and only on the server. The client marks unseen
         * instead.
         */
        private @Nullable BlockPos unloaded;

        private PathScan(Level level, boolean skipUnloaded) {
            this.level = level;
            this.skipUnloaded = skipUnloaded;
        }

        private void visit(Collection<BlockPos> cells) {
            for (BlockPos pos : cells) {
                if (!loaded(level, pos)) {
                    // The client cannot know what is in a chunk it has not loaded.
                    if (level.isClientSide()) {
                        unseen = true;
                        continue;
                    }
                    if (unloaded == null)
                        unloaded = pos;
                    if (skipUnloaded)
                        continue;
                }
                BlockState state = level.getBlockState(pos);
                // Track in the path is not counted as blocking. It only sets trackInside.
                if (state.getBlock() instanceof ITrackBlock)
                    trackInside = true;
                else if (PathCells.blocks(state))
                    blocked.put(pos, state);
            }
        }
    }

    private static boolean loaded(Level level, BlockPos pos) {
        // The client asks its chunk source by chunk coordinates. The server asks the level by
        // block position.
        return level.isClientSide() ? level.getChunkSource()
            .hasChunk(
                SectionPos.blockToSectionCoord(pos.getX()),
                SectionPos.blockToSectionCoord(pos.getZ()))
            : level.isLoaded(pos);
    }

    // Deployers never bore.
    private static boolean holdsBoreTool(Player player) {
        return !(player instanceof DeployerPlayer) && BlockMiner.isTool(player.getOffhandItem());
    }

    /**
     * Tool and allowed gives ALLOWED. Tool but not allowed gives CREATIVE_ONLY under that mode,
     * else OFF. No tool but allowed gives NO_TOOL. Neither gives NONE.
     */
    private static BoreAccess access(TrackwrightSettings settings, boolean tool, boolean boreAllowed) {
        return tool
            ? boreAllowed ? BoreAccess.ALLOWED
            : settings.boreThroughBlocks() == BoreMode.CREATIVE_ONLY ? BoreAccess.CREATIVE_ONLY
            : BoreAccess.OFF
        : boreAllowed ? BoreAccess.NO_TOOL
        : BoreAccess.NONE;
    }

    /**
     * Decides how a straight connection handles blocks between its ends. {@link Straight#KEEP} leaves the default behaviour.
     */
    public static Straight decideStraight(
        Level level,
        Player player,
        BlockPos pos1,
        BlockState end2,
        Vec3 axis1,
        Vec3 axis2,
        int cells
    ) {
        TrackwrightSettings settings = Sides.forLevel(level);
        // Fewer than three cells leaves no interior to scan. With cells = 5, steps 1 to 3 are
        // checked.
        if (settings == null || cells < 3)
            return Straight.KEEP;
        boolean tool = holdsBoreTool(player);
        boolean boreAllowed = settings.boreThroughBlocks()
            .allows(player);
        boolean bore = tool && boreAllowed;
        // Bridging also needs the second end to carry the HAS_BE property.
        boolean bridges = settings.straightThroughBlocks() && end2.hasProperty(TrackBlock.HAS_BE);
        if (!boreAllowed && !bridges)
            return Straight.KEEP;
        StraightConnections.Line line = StraightConnections.line(pos1, axis1);
        // Both axes must yield a line. Otherwise the connection is not treated as a straight.
        if (line == null || StraightConnections.line(pos1, axis2) == null)
            return Straight.KEEP;
        List<BlockPos> path = new ArrayList<>();
        for (int i = 1; i < cells - 1; i++)
            path.add(line.at(i));
        // While boring, unloaded cells are noted for the plan rather than read.
        PathScan scan = new PathScan(level, bore);
        scan.visit(path);
        if (scan.blocked.isEmpty())
            return new Straight(false, scan.unseen, List.of(), null, BoreAccess.NONE);
        List<BlockPos> blocked = new ArrayList<>(scan.blocked.keySet());
        BoreAccess access = access(settings, tool, boreAllowed);
        // Boring takes precedence over bridging.
        if (bore)
            return new Straight(
                false, scan.unseen, blocked,
                BorePlan.of(level, player, path, new HashSet<>(blocked), Set.of(), scan.unloaded, scan.unseen, settings),
                access
            );
        // Never bridge over track that is already in the path.
        if (bridges && !scan.trackInside)
            return new Straight(true, scan.unseen, blocked, null, access);
        // The blocked cells are dropped here, but the access is kept so the player can be told
        // what they may do.
        return new Straight(false, scan.unseen, List.of(), null, access);
    }

    /**
     * Returns the translation key of a reason to refuse the placement, or {@code null} when it may go ahead.
     */
    public static @Nullable String refusal(
        Level level,
        Player player,
        TrackPlacement.PlacementInfo info,
        BlockPos pos1,
        BlockPos pos2,
        Vec3 axis1,
        Vec3 axis2
    ) {
        // info must implement PlacementInfoExtension, or this cast throws.
        PlacementInfoExtension extension = (PlacementInfoExtension) info;
        if (Sides.forLevel(level) == null)
            return null;
        StraightConnections.Line line1 = StraightConnections.line(pos1, axis1);
        // A bridged straight checks only its interior, steps 1 to end - 1. end > 1 keeps that
        // range non-empty, and both ends are excluded from the overlap test.
        if (extension.trackwright$bridged() && line1 != null) {
            Integer end = line1.stepOf(pos2);
            if (end != null && end > 1 && StraightConnections.overlapsStraight(level, line1, 1, end - 1, pos1, pos2))
                return "trackwright.overlaps_straight";
        }
        boolean curve = info.curve != null;
        // A curve counts one more cell on each end than its extent. With extent 2, steps 0 to 2
        // are checked.
        int cells1 = curve ? info.end1Extent + 1 : info.end1Extent;
        BlockPos keepA = null;
        BlockPos keepB = null;
        if (!curve && line1 != null && cells1 > 0) {
            // An existing connection between the same ends gets converted, so it does not count as an overlap.
            if (BridgeConversion.existing(level, pos1, pos2) != null) {
                keepA = pos1;
                keepB = pos2;
                extension.trackwright$setConverts(true);
            }
        }
        // keepA and keepB stay null unless a convertible connection was found, so then nothing is
        // exempt.
        if (line1 != null && cells1 > 0 && StraightConnections.overlapsStraight(level, line1, 0, cells1 - 1, keepA, keepB))
            return "trackwright.overlaps_straight";
        int cells2 = curve ? info.end2Extent + 1 : info.end2Extent;
        StraightConnections.Line line2 = StraightConnections.line(pos2, axis2);
        if (line2 != null && cells2 > 0 && StraightConnections.overlapsStraight(level, line2, 0, cells2 - 1, null, null)) {
            return "trackwright.overlaps_straight";
        }
        // Conversion is judged only after every overlap check has passed.
        if (extension.trackwright$converts()) {
            String conversion = BridgeConversion.refusal(level, pos1, pos2);
            if (conversion != null)
                return conversion;
        }
        BorePlan bore = extension.trackwright$bore();
        // Flat straights are judged by decideStraight. Only curves and slopes without a bore or
        // bridge are scanned here.
        if (bore == null && !extension.trackwright$bridged() && (curve || axis1.y != 0)) {
            String gap = decidePath(level, player, info, pos1, pos2, axis1, axis2);
            if (gap != null)
                return gap;
            // decidePath may have stored a bore plan on the extension, so it is read again.
            bore = extension.trackwright$bore();
        }
        if (bore == null)
            return null;
        if (bore.problem() != null)
            return bore.problem()
                .refusal()
                .message();
        // Permissions can only be checked on the server. The problem is stored on the plan so
        // later calls refuse without checking again.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            BlockMiner.Problem problem = BlockMiner.checkPermission(serverLevel, serverPlayer, bore.cells());
            if (problem != null) {
                extension.trackwright$setBore(bore.withProblem(problem));
                return problem.refusal()
                    .message();
            }
        }
        return null;
    }

    /**
     * Scans the path of a curved or sloped connection and either plans a bore or reports the gap. Returns a refusal key or
     * {@code null}.
     */
    private static @Nullable String decidePath(
        Level level,
        Player player,
        TrackPlacement.PlacementInfo info,
        BlockPos pos1,
        BlockPos pos2,
        Vec3 axis1,
        Vec3 axis2
    ) {
        TrackwrightSettings settings = Sides.forLevel(level);
        if (settings == null)
            return null;
        PlacementInfoExtension extension = (PlacementInfoExtension) info;
        boolean tool = holdsBoreTool(player);
        boolean boreAllowed = settings.boreThroughBlocks()
            .allows(player);
        boolean bore = tool && boreAllowed;
        PathCells.Ends ends = PathCells.ends(info, pos1, pos2, axis1, axis2);
        PathScan endScan = new PathScan(level, bore);
        endScan.visit(ends.first());
        endScan.visit(ends.second());
        if (endScan.unseen)
            extension.trackwright$setGuessed(true);
        if (!bore) {
            if (endScan.blocked.isEmpty())
                return null;
            BoreAccess access = access(settings, tool, boreAllowed);
            // When blocked ends are not refused, the placement goes ahead. Access is recorded only
            // if the player holds a tool.
            if (!settings.refuseBlockedTrackEnds()) {
                if (tool)
                    extension.trackwright$setBoreAccess(access);
                return null;
            }
            Gap gap = Gap.of(endScan.blocked, ends.starts());
            // Only offer boring when a bore could really clear the path.
            if (access == BoreAccess.NO_TOOL && !boreCouldClear(level, info, ends, pos1, pos2, endScan, settings))
                access = BoreAccess.NONE;
            extension.trackwright$setBoreAccess(access);
            extension.trackwright$setGap(gap);
            // The key tells a gap at the start of the connection from one further along.
            return gap.start() ? "trackwright.gap_start" : "trackwright.gap";
        }
        Route route = route(level, info, ends, pos1, pos2, endScan);
        if (route.unseen())
            extension.trackwright$setGuessed(true);
        // Nothing blocks and nothing is unloaded, so no plan is needed.
        if (endScan.blocked.isEmpty() && route.bodyClear() && route.unloaded() == null)
            return null;
        extension.trackwright$setBoreAccess(BoreAccess.ALLOWED);
        BorePlan plan = BorePlan.of(
            level, player, route.path(), route.blocked(), route.bodyCells(), route.unloaded(), route.unseen(),
            settings
        );
        extension.trackwright$setBore(plan);
        if (plan.guessed())
            extension.trackwright$setGuessed(true);
        return null;
    }

    /**
     * The cells a connection runs through and what was found in them.
     */
    private record Route(
        /**
         * The ends and the body of the connection, in order from the first end.
         */
        List<BlockPos> path,
        /**
         * Blocking cells of both the ends and the body.
         */
        Set<BlockPos> blocked,
        /**
         * Body cells plus the beds under blocked ones.
         */
        Set<BlockPos> bodyCells,
        /**
         * The first unloaded cell, if any.
         */
        @Nullable
        BlockPos unloaded,
        /**
         * Part of the path lies in chunks the client has not loaded.
         */
        boolean unseen,
        /**
         * Nothing blocks the body.
         */
        boolean bodyClear
    ) {}

    private static Route route(Level level, TrackPlacement.PlacementInfo info, PathCells.Ends ends, BlockPos pos1, BlockPos pos2,
        PathScan endScan) {
        // A connection without a curve has only its end cells.
        PathCells.Body body = PathCells.Body.NONE;
        if (info.curve != null) {
            // End cells and both positions are excluded so the body does not repeat them.
            Set<BlockPos> excluded = new HashSet<>(ends.first());
            excluded.addAll(ends.second());
            excluded.add(pos1);
            excluded.add(pos2);
            body = PathCells.body(info.curve, excluded);
        }
        // The body scan always skips unloaded cells; the first one is still recorded.
        PathScan bodyScan = new PathScan(level, true);
        bodyScan.visit(body.cells());
        // Blocked body cells also take the bed below them into the scan.
        List<BlockPos> beds = new ArrayList<>();
        for (BlockPos cell : body.cells()) {
            BlockPos bed = body.beds()
                .get(cell);
            if (bed != null && bodyScan.blocked.containsKey(cell))
                beds.add(bed);
        }
        // Beds are scanned after the body. A blocking bed therefore also clears bodyClear.
        bodyScan.visit(beds);
        // Order: first end, body, beds, then the second end reversed so it runs toward pos2.
        List<BlockPos> path = new ArrayList<>(ends.first());
        path.addAll(body.cells());
        path.addAll(beds);
        path.addAll(ends.second()
            .reversed());
        Set<BlockPos> blocked = new HashSet<>(endScan.blocked.keySet());
        blocked.addAll(bodyScan.blocked.keySet());
        Set<BlockPos> bodyCells = new HashSet<>(body.cells());
        bodyCells.addAll(beds);
        // An unloaded end cell is reported before one in the body.
        BlockPos unloaded = endScan.unloaded != null ? endScan.unloaded : bodyScan.unloaded;
        return new Route(path, blocked, bodyCells, unloaded, endScan.unseen || bodyScan.unseen, bodyScan.blocked.isEmpty());
    }

    /**
     * Whether a bore with a tool could clear the path, judged only from loaded, known cells.
     */
    private static boolean boreCouldClear(
        Level level,
        TrackPlacement.PlacementInfo info,
        PathCells.Ends ends,
        BlockPos pos1,
        BlockPos pos2,
        PathScan endScan,
        TrackwrightSettings settings
    ) {
        // Cells that are unknown or unloaded cannot be judged, so no bore is offered.
        if (endScan.unseen || endScan.unloaded != null)
            return false;
        Route route = route(level, info, ends, pos1, pos2, endScan);
        if (route.unseen() || route.unloaded() != null)
            return false;
        // The plan is built without a player, only to see whether it would be guessed or hit a
        // problem.
        BorePlan plan = BorePlan.of(level, ItemStack.EMPTY, true, route.path(), route.blocked(), route.bodyCells(), null, false, settings);
        if (plan.guessed() || plan.problem() != null)
            return false;
        // Every neighbour the mining checks has to be loaded.
        Set<BlockPos> mined = new HashSet<>(plan.cells());
        for (BlockPos pos : plan.cells()) {
            // The cell above every mined cell must be loaded. All six neighbours must be too, but
            // only when the lava check is on. Cells that are themselves mined are exempt.
            if (!mined.contains(pos.above()) && !level.isLoaded(pos.above()))
                return false;
            if (!settings.boreLavaCheck())
                continue;
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (!mined.contains(next) && !level.isLoaded(next))
                    return false;
            }
        }
        return true;
    }

    /**
     * Runs the planned bore and any conversion before the default placement. A simulated run only adds the track the bore needs.
     */
    public static TrackPlacement.PlacementInfo placeTracks(
        Level level,
        Player player,
        TrackPlacement.PlacementInfo info,
        BlockPos pos1,
        BlockPos pos2,
        boolean simulate,
        Supplier<TrackPlacement.PlacementInfo> original
    ) {
        PlacementInfoExtension extension = (PlacementInfoExtension) info;
        BorePlan bore = extension.trackwright$bore();
        // A simulated run mines nothing. It only adds the bore's track cells to the required
        // count, and only when the placement is valid.
        if (simulate) {
            TrackPlacement.PlacementInfo result = original.get();
            if (bore != null && result.valid)
                result.requiredTracks += bore.trackCells()
                    .size();
            return result;
        }
        // An invalid placement never bores or converts.
        if (!info.valid)
            return original.get();
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            if (bore != null && !bore.cells()
                .isEmpty()) {
                // Undo recording brackets the mining, so the mined blocks can be restored.
                UndoRecorder.beforeMining(serverLevel, serverPlayer, bore.cells());
                BlockMiner.Outcome outcome = BlockMiner.mine(serverLevel, serverPlayer, bore.cells());
                UndoRecorder.afterMining(serverLevel, serverPlayer);
                // A bore that stops partway refunds the tracks and invalidates the placement. The
                // default placement is not run.
                if (outcome.stoppedAt() != null) {
                    refundTracks(serverPlayer, info);
                    info.valid = false;
                    return info.withMessage("trackwright.bore_stopped")
                        .tooJumbly();
                }
            }
            if (extension.trackwright$converts()) {
                // A conversion cannot be undone, and this is recorded before the old connection is
                // removed.
                UndoRecorder.notUndoable(serverLevel, "trackwright.undo.converted");
                BridgeConversion.remove(serverLevel, serverPlayer, pos1, pos2);
            }
        }
        return original.get();
    }

    /**
     * Gives back the tracks of a placement that was aborted. Creative players get nothing back.
     */
    private static void refundTracks(ServerPlayer player, TrackPlacement.PlacementInfo info) {
        if (player.isCreative())
            return;
        for (int tracks = info.requiredTracks;
            tracks > 0;
            ) {
            int count = Math.min(STACK, tracks);
            player.getInventory()
                .placeItemBackInInventory(new ItemStack(info.trackMaterial.getBlock(), count));
            tracks -= count;
        }
    }

    /**
     * Refuses placing a single straight track block onto an existing straight connection.
     */
    public static @Nullable BlockState guardSinglePlacement(@Nullable BlockState state, BlockPlaceContext context) {
        // A null state, or a block without a track shape, passes through untouched.
        if (state == null || !state.hasProperty(TrackBlock.SHAPE))
            return state;
        Level level = context.getLevel();
        if (Sides.forLevel(level) == null)
            return state;
        TrackShape shape = state.getValue(TrackBlock.SHAPE);
        List<Vec3> axes = shape.getAxes();
        // Only shapes with a single axis are checked.
        if (axes.size() != 1)
            return state;
        BlockPos pos = context.getClickedPos();
        StraightConnections.Line line = StraightConnections.line(pos, axes.getFirst());
        // Steps 0 to 0 test only the clicked cell.
        if (line != null && StraightConnections.overlapsStraight(level, line, 0, 0, null, null)) {
            if (context.getPlayer() instanceof ServerPlayer player)
                player.sendOverlayMessage(Messages.overlay("trackwright.overlaps_straight"));
            // Returning null refuses the placement.
            return null;
        }
        return state;
    }
}
