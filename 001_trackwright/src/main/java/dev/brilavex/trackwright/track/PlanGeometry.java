package dev.brilavex.trackwright.track;

import com.simibubi.create.content.trains.track.BezierConnection;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Pure geometry for track plans: climb, heading change, sideways offset and curve radius. */
public final class PlanGeometry {

    private PlanGeometry() {}

    /** Height change, horizontal length and steepest grade of a connection. */
    public record Climb(double rise, double run, double steepest) {}

    private static final int RADIUS_SAMPLES = 64;
    private static final int CLIMB_SAMPLES = 128;
    private static final double EPSILON = 1.0e-6;

    /** Measure the climb of a curve, or of a straight given by its cell deltas when there is no curve. */
    public static Climb climb(@Nullable BezierConnection c, int dx, int dy, int dz) {
        // For a straight, dx=3, dz=4, dy=1 gives run 5 and steepest 0.2. A zero run gives steepest
        // 0.
        if (c == null) {
            double run = Math.sqrt((double) dx * dx + (double) dz * dz);
            return new Climb(dy, run, run < EPSILON ? 0.0 : Math.abs(dy) / run);
        }
        Vec3 end1 = c.starts.getFirst();
        Vec3 end2 = c.starts.getSecond();
        double len = c.getHandleLength();
        // Control points lie along each end's axis at the handle length, matching the curve's own
        // Bezier.
        Vec3 b1 = end1.add(c.axes.getFirst().scale(len));
        Vec3 b2 = end2.add(c.axes.getSecond().scale(len));
        double steep = 0.0, run = 0.0;
        Vec3 prev = end1;
        // 129 samples from t=0 to t=1 inclusive. The first adds no run because the curve starts at
        // end1.
        for (int i = 0; i <= CLIMB_SAMPLES; i++) {
            float t = i / (float) CLIMB_SAMPLES;
            Vec3 d = VecHelper.bezierDerivative(end1, end2, b1, b2, t);
            double lat = Math.sqrt(d.x * d.x + d.z * d.z);
            if (lat > EPSILON) steep = Math.max(steep, Math.abs(d.y) / lat);
            Vec3 p = VecHelper.bezier(end1, end2, b1, b2, t);
            // The sum of chords comes out slightly below the true horizontal arc length.
            run += Math.sqrt((p.x - prev.x) * (p.x - prev.x) + (p.z - prev.z) * (p.z - prev.z)); // summed over samples
            prev = p;
        }
        // Rise comes from the end heights, not from sampling.
        return new Climb(end2.y - end1.y, run, steep);
    }

    /**
     * Horizontal heading change in degrees from the first end's axis to the reversed second
     * end's axis, normalized to [-180, 180). NaN when either axis is null or vertical.
     */
    public static double headingChange(@Nullable Vec3 end1Axis, @Nullable Vec3 end2Axis) {
        Vec3 out = horizontalUnit(end1Axis);
        Vec3 in = horizontalUnit(end2Axis == null ? null : end2Axis.scale(-1.0));
        if (out == null || in == null) return Double.NaN;
        double delta = Math.toDegrees(Math.atan2(in.z, in.x) - Math.atan2(out.z, out.x));
        // Java's % keeps the sign, so adding 540 first keeps the value positive. A delta of 270
        // becomes -90.
        return (delta % 360.0 + 540.0) % 360.0 - 180.0;
    }

    /**
     * Signed horizontal offset of (dx, dz) across the first end's heading. NaN when the axis
     * is null or vertical.
     */
    public static double sideways(@Nullable Vec3 end1Axis, double dx, double dz) {
        Vec3 out = horizontalUnit(end1Axis);
        if (out == null) return Double.NaN;
        // This is the 2D cross product. Heading +x with dz=2 gives +2, toward +z.
        return out.x * dz - out.z * dx;
    }

    /**
     * Smallest horizontal curvature radius along the curve, in blocks, sampled; infinite for
     * a curve that does not bend.
     */
    public static double tightestRadius(BezierConnection c) {
        Vec3 end1 = c.starts.getFirst();
        Vec3 end2 = c.starts.getSecond();
        double len = c.getHandleLength();
        Vec3 b1 = end1.add(c.axes.getFirst().scale(len));
        Vec3 b2 = end2.add(c.axes.getSecond().scale(len));
        double sharpest = 0.0;
        for (int i = 0; i <= RADIUS_SAMPLES; i++) {
            double t = i / (double) RADIUS_SAMPLES;
            double u = 1 - t;
            // First and second derivatives of the horizontal footprint of the cubic Bezier.
            double px = 3 * u * u * (b1.x - end1.x) + 6 * u * t * (b2.x - b1.x) + 3 * t * t * (end2.x - b2.x);
            double pz = 3 * u * u * (b1.z - end1.z) + 6 * u * t * (b2.z - b1.z) + 3 * t * t * (end2.z - b2.z);
            double ax = 6 * u * (b2.x - 2 * b1.x + end1.x) + 6 * t * (end2.x - 2 * b2.x + b1.x);
            double az = 6 * u * (b2.z - 2 * b1.z + end1.z) + 6 * t * (end2.z - 2 * b2.z + b1.z);
            double speed = Math.sqrt(px * px + pz * pz);
            if (speed < EPSILON) continue; // curvature undefined where the curve has no horizontal speed
            // Curvature is the cross product of velocity and acceleration over speed cubed. The
            // largest curvature gives the smallest radius, so 0.125 means 8 blocks.
            sharpest = Math.max(sharpest, Math.abs(px * az - pz * ax) / (speed * speed * speed));
        }
        return sharpest < EPSILON ? Double.POSITIVE_INFINITY : 1.0 / sharpest;
    }

    private static @Nullable Vec3 horizontalUnit(@Nullable Vec3 axis) {
        if (axis == null) return null;
        double flat = Math.sqrt(axis.x * axis.x + axis.z * axis.z);
        // A vertical or zero axis has no horizontal heading.
        if (flat < EPSILON) return null;
        return new Vec3(axis.x / flat, 0.0, axis.z / flat);
    }
}
