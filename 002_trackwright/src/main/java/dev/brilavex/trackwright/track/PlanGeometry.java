package dev.brilavex.trackwright.track;

import com.zurrtum.create.catnip.math.VecHelper;
import com.zurrtum.create.content.trains.track.BezierConnection;

import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Geometry of a planned connection: climb, heading change, sideways offset and tightest radius.
 */
public final class PlanGeometry {
    /**
     * Samples taken along a curve when looking for its tightest radius.
     */
    private static final int RADIUS_SAMPLES = 64;
    /**
     * Samples taken along a curve when measuring its climb.
     */
    private static final int CLIMB_SAMPLES = 128;
    private static final double EPSILON = 1e-6;

    private PlanGeometry() {}

    /**
     * Total rise, horizontal run and the steepest slope along the connection.
     */
    public record Climb(
        double rise,
        double run,
        double steepest
    ) {}

    /**
     * Measures a straight connection from its offsets, or a curve by sampling it.
     */
    public static Climb climb(@Nullable BezierConnection curve, int dx, int dy, int dz) {
        if (curve == null) {
            double run = Math.sqrt((double) dx * dx + (double) dz * dz);
            // A vertical straight has zero run and reports zero slope. dx = 3, dz = 4, dy = 1
            // gives run 5 and steepest 0.2.
            return new Climb(dy, run, run < EPSILON ? 0 : Math.abs(dy) / run);
        }
        Vec3 start = curve.starts.getFirst();
        Vec3 end = curve.starts.getSecond();
        double handle = curve.getHandleLength();
        // The control points lie one handle length along each end's axis.
        Vec3 control1 = start.add(curve.axes.getFirst().scale(handle));
        Vec3 control2 = end.add(curve.axes.getSecond().scale(handle));
        double steepest = 0;
        double run = 0;
        Vec3 previous = start;
        // Inclusive bounds take 129 samples. The first adds no run, because previous starts at the
        // curve's start.
        for (int i = 0; i <= CLIMB_SAMPLES; i++) {
            float t = i / (float) CLIMB_SAMPLES;
            Vec3 direction = VecHelper.bezierDerivative(start, end, control1, control2, t);
            double across = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
            if (across > EPSILON)
                steepest = Math.max(steepest, Math.abs(direction.y) / across);
            Vec3 point = VecHelper.bezier(start, end, control1, control2, t);
            // Run is the sum of horizontal chord lengths between samples.
            run += Math.sqrt((point.x - previous.x) * (point.x - previous.x) + (point.z - previous.z) * (point.z - previous.z));
            previous = point;
        }
        // Rise is taken from the endpoints, not from the samples.
        return new Climb(end.y - start.y, run, steepest);
    }

    /**
     * Horizontal heading change in degrees from leaving along {@code axis1} to arriving against {@code axis2}, wrapped to
     * [-180, 180). {@code NaN} when either heading is undefined.
     */
    public static double headingChange(@Nullable Vec3 axis1, @Nullable Vec3 axis2) {
        Vec3 heading1 = horizontalUnit(axis1);
        // axis2 is flipped so both headings describe travel in the same direction.
        Vec3 heading2 = horizontalUnit(axis2 == null ? null : axis2.scale(-1));
        if (heading1 == null || heading2 == null)
            return Double.NaN;
        double change = Math.toDegrees(Math.atan2(heading2.z, heading2.x) - Math.atan2(heading1.z, heading1.x));
        // This wraps the result into [-180, 180). 270 becomes -90, and -190 becomes 170.
        return ((change % 360) + 540) % 360 - 180;
    }

    /**
     * Offset of {@code (dx, dz)} across the horizontal heading of {@code axis1}, or {@code NaN} when that heading is undefined.
     */
    public static double sideways(@Nullable Vec3 axis1, double dx, double dz) {
        Vec3 heading = horizontalUnit(axis1);
        if (heading == null)
            return Double.NaN;
        // This is a horizontal cross product. With heading +x, an offset of dz = 1 gives +1.
        return heading.x * dz - heading.z * dx;
    }

    /**
     * The smallest horizontal radius of curvature along the curve, or infinity when it does not turn.
     */
    public static double tightestRadius(BezierConnection curve) {
        Vec3 start = curve.starts.getFirst();
        Vec3 end = curve.starts.getSecond();
        double handle = curve.getHandleLength();
        Vec3 control1 = start.add(curve.axes.getFirst()
            .scale(handle));
        Vec3 control2 = end.add(curve.axes.getSecond()
            .scale(handle));
        double sharpest = 0;
        for (int i = 0; i <= RADIUS_SAMPLES; i++) {
            double t = i / (double) RADIUS_SAMPLES;
            double u = 1 - t;
            // These are the first and second derivatives of the cubic Bezier in x and z.
            double dx = 3 * u * u * (control1.x - start.x) + 6 * u * t * (control2.x - control1.x) + 3 * t * t * (end.x - control2.x);
            double dz = 3 * u * u * (control1.z - start.z) + 6 * u * t * (control2.z - control1.z) + 3 * t * t * (end.z - control2.z);
            double ddx = 6 * u * (control2.x - 2 * control1.x + start.x) + 6 * t * (end.x - 2 * control2.x + control1.x);
            double ddz = 6 * u * (control2.z - 2 * control1.z + start.z) + 6 * t * (end.z - 2 * control2.z + control1.z);
            double speed = Math.sqrt(dx * dx + dz * dz);
            if (speed < EPSILON)
                // Curvature is undefined where the curve stands still horizontally.
                continue;
            // Curvature is |x'z'' - z'x''| / speed³. Its largest value gives the tightest radius.
            sharpest = Math.max(sharpest, Math.abs(dx * ddz - dz * ddx) / (speed * speed * speed));
        }
        // The radius is the reciprocal of the sharpest curvature. Near-zero curvature means the
        // curve does not turn.
        return sharpest < EPSILON ? Double.POSITIVE_INFINITY : 1 / sharpest;
    }

    /**
     * The horizontal direction of a vector, or {@code null} for a null or purely vertical one.
     */
    private static @Nullable Vec3 horizontalUnit(@Nullable Vec3 vector) {
        if (vector == null)
            return null;
        double length = Math.sqrt(vector.x * vector.x + vector.z * vector.z);
        if (length < EPSILON)
            return null;
        return new Vec3(vector.x / length, 0, vector.z / length);
    }
}
