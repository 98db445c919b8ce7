// Stand-in for Create's BezierTrackPointLocation: a point on a curve, by the curve's other end and a segment.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;

public record BezierTrackPointLocation(BlockPos curveTarget, int segment) {
}
