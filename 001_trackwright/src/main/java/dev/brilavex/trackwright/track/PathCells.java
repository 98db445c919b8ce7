package dev.brilavex.trackwright.track;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackPlacement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Which cells a track connection passes through: the cells along its two ends, and for a curve
 * the cells of its body together with the bed beneath each.
 */
public final class PathCells {

    private PathCells() {
    }

    /**
     * The cells along each end of a connection, and the cells where a curve starts.
     */
    public record Ends(List<BlockPos> first, List<BlockPos> second, Set<BlockPos> starts) {
    }

    /**
     * A curve's body cells in order from its first end, each mapped to the bed cell beneath it
     * where there is one.
     */
    public record Body(List<BlockPos> cells, Map<BlockPos, BlockPos> beds) {
        public static final Body NONE = new Body(List.of(), Map.of());
    }

    /**
     * Flowers and track blocks do not count as in the way, even though they cannot be replaced.
     */
    public static boolean blocks(BlockState state) {
        return !state.canBeReplaced() && !state.is(BlockTags.FLOWERS) && !(state.getBlock() instanceof ITrackBlock);
    }

    /**
     * Walks both ends of the connection along their axes, using the extents recorded on the
     * placement.
     */
    public static Ends ends(TrackPlacement.PlacementInfo info, BlockPos pos1, BlockPos pos2, Vec3 axis1, Vec3 axis2) {
        var patch = (PlacementInfoExtension) info;
        // Whether the placement is a curve decides whether each end walk reaches its full extent.
        boolean curve = patch.trackwright$curve() != null;
        Set<BlockPos> starts = new HashSet<>();
        var first = walk(pos1, axis1, patch.trackwright$end1Extent(), curve, pos1, pos2, starts);
        var second = walk(pos2, axis2, patch.trackwright$end2Extent(), curve, pos1, pos2, starts);
        return new Ends(first, second, starts);
    }

    private static List<BlockPos> walk(BlockPos origin, Vec3 axis, int extent, boolean curve, BlockPos pos1, BlockPos pos2, Set<BlockPos> starts) {
        // A curve's walk reaches its full extent, whose cell is where the curve starts; a straight's
        // stops one short. The endpoints themselves are never included.
        int last = curve ? extent : extent - 1;
        var cells = new ArrayList<BlockPos>();
        // With extent 3, a straight walks offsets 1 and 2, and a curve walks 1, 2 and 3, with 3
        // recorded as a start.
        for (int i = 1; i <= last; i++) {
            // Each component of the scaled axis is floored. For axis (1, 0, 0) and i = 2, the
            // offset is (2, 0, 0).
            var pos = origin.offset(BlockPos.containing(axis.scale(i)));
            // A cell on either endpoint is skipped but still counts toward the extent.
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

    /** How far above the rasterised height the bed cell is read from. */
    private static final double RAIL_LIFT = 0.25;

    /**
     * The cells a curve passes through, excluding its endpoints and {@code excluded}, with the bed
     * cell below each where it lies lower.
     */
    public static Body body(BezierConnection curve, Set<BlockPos> excluded) {
        var origin = curve.bePositions.getFirst();
        var other = curve.bePositions.getSecond();
        // A set, so each cell is listed once.
        Set<BlockPos> cells = new LinkedHashSet<>();
        Map<BlockPos, BlockPos> beds = new HashMap<>();
        for (Map.Entry<Pair<Integer, Integer>, Double> entry : curve.rasterise().entrySet()) {
            int dx = entry.getKey().getFirst();
            int dz = entry.getKey().getSecond();
            double y = entry.getValue();
            // The body cell is one above the floored rasterised height, relative to the first end.
            var pos = new BlockPos(dx, Mth.floor(y), dz).offset(origin).above();
            if (pos.equals(origin) || pos.equals(other) || excluded.contains(pos)) {
                continue;
            }
            cells.add(pos);
            var bed = new BlockPos(dx, Mth.floor(y + RAIL_LIFT), dz).offset(origin);
            // A bed is recorded only strictly below its cell and never on an endpoint or an
            // excluded cell.
            if (bed.getY() < pos.getY() && !bed.equals(origin) && !bed.equals(other) && !excluded.contains(bed)) {
                beds.put(pos, bed);
            }
        }
        // Order by distance from the first end so the result is stable.
        var ordered = new ArrayList<>(cells);
        // Ties in distance are broken by y, x, then z, so the order does not depend on the
        // rasteriser's map order.
        ordered.sort(Comparator.comparingDouble((BlockPos pos) -> pos.distSqr(origin))
            .thenComparingInt(Vec3i::getY)
            .thenComparingInt(Vec3i::getX)
            .thenComparingInt(Vec3i::getZ));
        return new Body(ordered, beds);
    }
}
