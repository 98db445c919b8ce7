package dev.brilavex.trackwright.track;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Something that can measure a curve's reach towards a target position.
 */
public interface CurveReach {

    /**
     * Measures the reach towards {@code target} in {@code level}.
     */
    void trackwright$measure(Level level, BlockPos target);
}
