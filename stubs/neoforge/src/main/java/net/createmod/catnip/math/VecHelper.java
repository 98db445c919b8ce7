// Stand-in for catnip's VecHelper: a point on a cubic Bezier curve and its derivative.
package net.createmod.catnip.math;

import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    /** The curve from p1 to p2 with handles q1 (at p1) and q2 (at p2), at t in 0..1. */
    public static Vec3 bezier(Vec3 p1, Vec3 p2, Vec3 q1, Vec3 q2, float t) {
        double u = 1 - t;
        return p1.scale(u * u * u).add(q1.scale(3 * u * u * t)).add(q2.scale(3 * u * t * t)).add(p2.scale(t * t * t));
    }

    public static Vec3 bezierDerivative(Vec3 p1, Vec3 p2, Vec3 q1, Vec3 q2, float t) {
        double u = 1 - t;
        return q1.subtract(p1).scale(3 * u * u).add(q2.subtract(q1).scale(6 * u * t)).add(p2.subtract(q2).scale(3 * t * t));
    }
}
