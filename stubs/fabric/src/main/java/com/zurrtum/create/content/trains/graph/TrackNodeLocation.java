// Stand-in for Create Fly's TrackNodeLocation: where a graph node is.
package com.zurrtum.create.content.trains.graph;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record TrackNodeLocation(Vec3 getLocation, ResourceKey<Level> getDimension) {
}
