// Stand-in for Create Fly's VecHelper: the cubic Bezier curve from p1 to p2 with handles q1, q2, and its derivative.
package com.zurrtum.create.catnip.math;

import net.minecraft.world.phys.Vec3;

public final class VecHelper {
    public static Vec3 bezier(Vec3 p1, Vec3 p2, Vec3 q1, Vec3 q2, float t) {
        double u = 1 - t;
        return p1.scale(u * u * u).add(q1.scale(3 * u * u * t)).add(q2.scale(3 * u * t * t)).add(p2.scale(t * t * t));
    }

    public static Vec3 bezierDerivative(Vec3 p1, Vec3 p2, Vec3 q1, Vec3 q2, float t) {
        double u = 1 - t;
        return q1.subtract(p1).scale(3 * u * u).add(q2.subtract(q1).scale(6 * u * t)).add(p2.subtract(q2).scale(3 * t * t));
    }
}
