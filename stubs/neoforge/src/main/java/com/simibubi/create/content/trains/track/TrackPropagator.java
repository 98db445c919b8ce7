// Stand-in for Create's TrackPropagator: updates the track graphs when a rail is removed. The stand-in builds no graph
// from placed track, so there is nothing to update.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class TrackPropagator {
    public static void onRailRemoved(LevelAccessor level, BlockPos pos, BlockState state) {
    }
}
