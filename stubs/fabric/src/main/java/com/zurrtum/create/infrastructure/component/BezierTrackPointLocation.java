// Stand-in for Create Fly's BezierTrackPointLocation: a point on the curve towards curveTarget.
package com.zurrtum.create.infrastructure.component;

import net.minecraft.core.BlockPos;

public record BezierTrackPointLocation(BlockPos curveTarget, int segment) {
}
