// Stand-in for Create's TrackNodeLocation: where a graph node is, in which dimension.
package com.simibubi.create.content.trains.graph;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record TrackNodeLocation(Vec3 getLocation, ResourceKey<Level> getDimension) {
}
