package dev.brilavex.trackwright.track;

import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Finds flat, straight track connections and checks whether one runs along a grid line.
 */
public final class StraightConnections {
    // Tolerance for axis, normal and heading comparisons.
    private static final double TOLERANCE = 1.0D / 64.0D;
    // Largest height difference between the two ends of a flat straight.
    private static final double FLAT = 1.0D / 16.0D;
    // Steps scanned beyond either side of the checked range.
    private static final int SCAN_REACH = 128;

    private StraightConnections() {
    }

    /** A flat, equal-height straight whose two ends face each other along one line. */
    public static boolean isFlatStraight(@Nullable final BezierConnection connection) {
        if (connection == null) {
            return false;
        }
        final Vec3 start1 = connection.starts.getFirst();
        final Vec3 start2 = connection.starts.getSecond();
        // Ends may differ in height by at most 1/16 block; a larger drop is a slope.
        if (Math.abs(start1.y - start2.y) > FLAT) {
            return false;
        }
        final Vec3 axis1 = connection.axes.getFirst();
        final Vec3 axis2 = connection.axes.getSecond();
        // Both axes must be horizontal within 1/64.
        if (Math.abs(axis1.y) > TOLERANCE || Math.abs(axis2.y) > TOLERANCE) {
            return false;
        }
        // Both ends must carry the same normal, so a connection whose tilt differs between its
        // ends is not flat.
        if (connection.normals.getFirst().distanceTo(connection.normals.getSecond()) > TOLERANCE) {
            return false;
        }
        final Vec3 heading1 = horizontalUnit(axis1);
        final Vec3 heading2 = horizontalUnit(axis2);
        // A vertical axis has no horizontal heading.
        if (heading1 == null || heading2 == null) {
            return false;
        }
        // Anti-parallel: the two ends' headings point opposite ways.
        if (heading1.distanceTo(heading2.scale(-1.0D)) > TOLERANCE) {
            return false;
        }
        // The second end lies ahead of the first along its heading ...
        final double dx = start2.x - start1.x;
        final double dz = start2.z - start1.z;
        // The projection of the end-to-end offset on the first heading must be positive, so the
        // ends face each other. Coinciding ends give 0 and are rejected.
        if (dx * heading1.x + dz * heading1.z < TOLERANCE) {
            return false;
        }
        // ... and collinear with it.
        return Math.abs(dx * heading1.z - dz * heading1.x) < TOLERANCE
            && Math.abs(dx * heading2.z - dz * heading2.x) < TOLERANCE;
    }

    private static @Nullable Vec3 horizontalUnit(final Vec3 vector) {
        final double length = Math.sqrt(vector.x * vector.x + vector.z * vector.z);
        // Below 1/64 of horizontal length the direction is too short to normalise reliably.
        if (length < TOLERANCE) {
            return null;
        }
        return new Vec3(vector.x / length, 0.0D, vector.z / length);
    }

    /** A grid line through {@code origin}, advancing by {@code (stepX, 0, stepZ)} per step. */
    public record Line(BlockPos origin, int stepX, int stepZ) {
        public BlockPos at(final int step) {
            // For example, origin (10, 64, 5) with step (1, 0, -1) gives (13, 64, 2) at step 3.
            return origin.offset(this.stepX * step, 0, this.stepZ * step);
        }

        /**
         * The step at which the position sits on the line, or null when it is not on it
         * (including when its height differs from the origin's).
         */
        public @Nullable Integer stepOf(final BlockPos pos) {
            if (pos.getY() != this.origin.getY()) {
                return null;
            }
            final int dx = pos.getX() - this.origin.getX();
            final int dz = pos.getZ() - this.origin.getZ();
            // Read the step from one non-zero component, then check both components match it.
            final int step = this.stepX != 0 ? dx * this.stepX : dz * this.stepZ;
            // Step components are only -1, 0 or 1, so multiplying by one recovers the step. For
            // example, stepX -1 and dx -3 give step 3. Checking both components rejects positions
            // beside the line and, on diagonals, positions off it.
            if (dx != this.stepX * step || dz != this.stepZ * step) {
                return null;
            }
            return step;
        }
    }

    /** The grid line a flat axis runs along, as a unit position step; null when it fits none. */
    public static @Nullable Line line(final BlockPos origin, final Vec3 axis) {
        if (Math.abs(axis.y) > TOLERANCE) {
            return null;
        }
        // The axis is not normalised here, so a diagonal must arrive as (±1, 0, ±1). (0.707, 0,
        // 0.707) rounds to (1, 0, 1) but misses it by about 0.29, so it yields null.
        final long stepX = Math.round(axis.x);
        final long stepZ = Math.round(axis.z);
        if (Math.abs(axis.x - stepX) > TOLERANCE || Math.abs(axis.z - stepZ) > TOLERANCE) {
            return null;
        }
        // Only the four straight and four diagonal directions are grid lines; a zero step would
        // never advance.
        if (Math.abs(stepX) > 1L || Math.abs(stepZ) > 1L || stepX == 0L && stepZ == 0L) {
            return null;
        }
        return new Line(origin, (int) stepX, (int) stepZ);
    }

    /**
     * Whether a flat straight with both ends on the line covers a step strictly between its
     * ends that falls within {@code [lowStep, highStep]}. Track is scanned {@link #SCAN_REACH}
     * steps beyond either side; the connection between {@code anchor} and {@code other} is
     * ignored.
     *
     * @param lowStep the first step of the checked range
     * @param highStep the last step of the checked range
     */
    public static boolean overlapsStraight(final Level level, final Line line, final int lowStep, final int highStep, final @Nullable BlockPos anchor, final @Nullable BlockPos other) {
        if (lowStep > highStep) {
            return false;
        }
        // The scan covers highStep - lowStep + 257 positions, so a straight that starts well
        // outside the range but crosses it is still found.
        for (int step = lowStep - SCAN_REACH; step <= highStep + SCAN_REACH; step++) {
            final BlockPos position = line.at(step);
            // Straights with an end in an unloaded chunk are not seen.
            if (!level.hasChunkAt(position)) {
                continue;
            }
            final BlockState state = level.getBlockState(position);
            if (!(state.getBlock() instanceof ITrackBlock) || !state.hasProperty(TrackBlock.HAS_BE) || !state.getValue(TrackBlock.HAS_BE)) {
                continue;
            }
            // The HAS_BE property alone does not guarantee the entity is present or of this type.
            if (!(level.getBlockEntity(position) instanceof final TrackBlockEntity track)) {
                // No track block entity to read connections from.
                continue;
            }
            final Map<BlockPos, BezierConnection> connections = track.getConnections();
            for (final BezierConnection connection : connections.values()) {
                if (!StraightConnections.isFlatStraight(connection)) {
                    continue;
                }
                // The connection between the two given ends does not count.
                final BlockPos far = connection.getKey();
                // The excluded connection may be stored at either end, so both orientations are
                // matched.
                if (anchor != null && other != null
                    && (position.equals(anchor) && far.equals(other) || position.equals(other) && far.equals(anchor))) {
                    continue;
                }
                final Integer farStep = line.stepOf(far);
                if (farStep == null) {
                    // The far end is not on the line.
                    continue;
                }
                // The straight must cover a step strictly between its ends inside the range.
                final int low = Math.min(step, farStep);
                final int high = Math.max(step, farStep);
                // Interval overlap of the straight's interior with the range. A straight from step
                // 2 to 6 covers 3..5. The range [5, 9] overlaps it (5 <= 5), while [6, 9] only
                // meets its end and does not.
                if (Math.max(low + 1, lowStep) <= Math.min(high - 1, highStep)) {
                    return true;
                }
            }
        }
        return false;
    }
}
