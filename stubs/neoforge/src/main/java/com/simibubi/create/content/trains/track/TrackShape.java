// Stand-in for Create's TrackShape: the shapes of a track block, by the axes it runs along.
package com.simibubi.create.content.trains.track;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public enum TrackShape {
    ZO(new Vec3(0, 0, 1)), XO(new Vec3(1, 0, 0)), PD(new Vec3(1, 0, 1)), ND(new Vec3(-1, 0, 1)),
    AN(new Vec3(0, 1, -1)), AS(new Vec3(0, 1, 1)), AE(new Vec3(1, 1, 0)), AW(new Vec3(-1, 1, 0)),
    CR_O(new Vec3(0, 0, 1), new Vec3(1, 0, 0)), NONE;

    private final List<Vec3> axes;

    TrackShape(Vec3... axes) {
        this.axes = List.of(axes);
    }

    public List<Vec3> getAxes() {
        return axes;
    }

    /** Up for flat shapes, tilted back from the climb for ascending ones. */
    public Vec3 getNormal() {
        Vec3 axis = axes.isEmpty() ? new Vec3(0, 0, 0) : axes.getFirst();
        return axis.y == 0 ? new Vec3(0, 1, 0) : new Vec3(-axis.x, 1, -axis.z).normalize();
    }

    public boolean isPortal() {
        return false;
    }
}
