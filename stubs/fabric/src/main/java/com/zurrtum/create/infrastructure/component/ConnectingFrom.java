// Stand-in for Create Fly's ConnectingFrom component: the track a connection starts from, its axis (pointing
// away from the track, along the line the connection leaves on) and up normal.
package com.zurrtum.create.infrastructure.component;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record ConnectingFrom(BlockPos pos, Vec3 axis, Vec3 normal) {
}
