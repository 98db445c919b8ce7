package dev.brilavex.trackwright.track;

import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackPlacement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Block cell calculations for a track placement: the cells along its straight
 * ends and the cells of its curved body.
 */
public final class PathCells {
    /**
     * A cell gets a bed when the raster height's fractional part is below 0.75. For example, y 2.5
     * gives cell dy 3 and bed dy 2, while y 2.8 puts both at dy 3, so there is no bed.
     */
    private static final double RAIL_LIFT = 0.25;

    private PathCells() {
    }

    /** Cells along each end of a placement, and the cells where a curve starts. */
    public record Ends(List<BlockPos> first, List<BlockPos> second, Set<BlockPos> starts) {
    }

    /**
     * Cells of a curve's body in order, and for some of them the bed cell below.
     */
    public record Body(List<BlockPos> cells, Map<BlockPos, BlockPos> beds) {
        public static final Body NONE = new Body(List.of(), Map.of());
    }

    /**
     * Whether the state occupies its cell: not replaceable, not a flower and not
     * a track block.
     */
    public static boolean blocks(BlockState state) {
        // Flowers and track blocks never block a cell, even when they cannot be replaced.
        return !state.canBeReplaced() && !state.is(BlockTags.FLOWERS)
                && !(state.getBlock() instanceof ITrackBlock);
    }

    /**
     * The cells along each end of the placement, leaving out both end positions.
     * For a curve, the last cell of each end is also recorded as a start.
     */
    public static Ends ends(TrackPlacement.PlacementInfo info, BlockPos pos1, BlockPos pos2, Vec3 axis1, Vec3 axis2) {
        boolean curve = info.curve != null;
        Set<BlockPos> starts = new HashSet<>();
        // Both walks share one starts set, so a curve gets one start per end.
        List<BlockPos> first = walk(pos1, axis1, info.end1Extent, curve, pos1, pos2, starts);
        List<BlockPos> second = walk(pos2, axis2, info.end2Extent, curve, pos1, pos2, starts);
        return new Ends(first, second, starts);
    }

    private static List<BlockPos> walk(
            BlockPos origin,
            Vec3 axis,
            int extent,
            boolean curve,
            BlockPos pos1,
            BlockPos pos2,
            Set<BlockPos> starts
    ) {
        // A curve's end reaches the full extent; otherwise it stops one short.
        int last = curve ? extent : extent - 1;
        List<BlockPos> cells = new ArrayList<>();
        // The walk starts at one, so the origin is never included. A straight end with extent 3
        // yields i 1 and 2, while a curve yields 1 to 3 and records 3 as a start.
        for (int i = 1; i <= last; i++) {
            BlockPos pos = origin.offset(BlockPos.containing(axis.scale(i)));
            // An end can reach the other end's position, and that position is skipped rather than
            // listed.
            if (pos.equals(pos1) || pos.equals(pos2)) {
                continue;
            }
            cells.add(pos);
            if (curve && i == extent) {
                starts.add(pos);
            }
        }
        return cells;
    }

    /**
     * The body of a curve: the cells one above its rasterised track, without both
     * end positions and the excluded cells, ordered from the first end outward.
     * Where the lifted rail height falls into a lower block, that block is the
     * cell's bed.
     */
    public static Body body(BezierConnection curve, Set<BlockPos> excluded) {
        BlockPos origin = curve.bePositions.getFirst();
        BlockPos other = curve.bePositions.getSecond();
        // Raster entries that land in the same cell are kept once, in first-seen order, before the
        // sort.
        Set<BlockPos> cells = new LinkedHashSet<>();
        Map<BlockPos, BlockPos> beds = new HashMap<>();
        for (Map.Entry<Pair<Integer, Integer>, Double> entry : curve.rasterise().entrySet()) {
            int dx = entry.getKey().getFirst();
            int dz = entry.getKey().getSecond();
            double y = entry.getValue();
            // Raster keys are offsets from the first position, and the cell sits one above the
            // floored height.
            BlockPos pos = new BlockPos(dx, Mth.floor(y), dz).offset(origin).above(1);
            if (pos.equals(origin) || pos.equals(other) || excluded.contains(pos)) {
                continue;
            }
            cells.add(pos);
            BlockPos bottom = new BlockPos(dx, Mth.floor(y + RAIL_LIFT), dz).offset(origin);
            if (bottom.getY() >= pos.getY() || bottom.equals(origin) || bottom.equals(other)
                    || excluded.contains(bottom)) {
                continue;
            }
            beds.put(pos, bottom);
        }
        List<BlockPos> ordered = new ArrayList<>(cells);
        // Nearest to the first end first, ties broken by y, x and z.
        ordered.sort(Comparator.<BlockPos>comparingDouble(p -> p.distSqr(origin))
                .thenComparingInt(Vec3i::getY).thenComparingInt(Vec3i::getX).thenComparingInt(Vec3i::getZ));
        return new Body(ordered, beds);
    }
}
