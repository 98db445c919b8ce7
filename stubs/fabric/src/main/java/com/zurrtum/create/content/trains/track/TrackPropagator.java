// Stand-in for Create Fly's TrackPropagator: updates the train graphs when track is removed. The stand-in builds
// no graphs from placed track, so there is nothing to update.
package com.zurrtum.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class TrackPropagator {
    public static void onRailRemoved(LevelAccessor level, BlockPos pos, BlockState state) {
    }
}
