// Stand-in for Create Fly's TrackShape: a track block's shape, with its axes and up normal. Ascending shapes
// climb towards their compass letter; T shapes lead into a portal.
package com.zurrtum.create.content.trains.track;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public enum TrackShape {
    NONE(false, 0, 1, 0),
    XO(false, 0, 1, 0, 1, 0, 0), ZO(false, 0, 1, 0, 0, 0, 1), PD(false, 0, 1, 0, 1, 0, 1), ND(false, 0, 1, 0, -1, 0, 1),
    AN(false, 0, 1, 1, 0, 1, -1), AS(false, 0, 1, -1, 0, 1, 1), AE(false, -1, 1, 0, 1, 1, 0), AW(false, 1, 1, 0, -1, 1, 0),
    TN(true, 0, 1, 0, 0, 0, -1), TS(true, 0, 1, 0, 0, 0, 1), TE(true, 0, 1, 0, 1, 0, 0), TW(true, 0, 1, 0, -1, 0, 0),
    CR_O(false, 0, 1, 0, 1, 0, 0, 0, 0, 1);

    private final boolean portal;
    private final Vec3 normal;
    private final List<Vec3> axes = new ArrayList<>();

    TrackShape(boolean portal, double nx, double ny, double nz, double... axes) {
        this.portal = portal;
        this.normal = new Vec3(nx, ny, nz).normalize();
        for (int i = 0; i < axes.length; i += 3)
            this.axes.add(new Vec3(axes[i], axes[i + 1], axes[i + 2]));
    }

    public List<Vec3> getAxes() {
        return axes;
    }

    public Vec3 getNormal() {
        return normal;
    }

    public boolean isPortal() {
        return portal;
    }
}
