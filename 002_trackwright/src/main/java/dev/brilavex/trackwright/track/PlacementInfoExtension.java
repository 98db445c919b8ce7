/*
 * Declares getter and setter pairs through which a track placement carries extra Trackwright
 * state. Each value is read with one method and replaced through its setter partner.
 */
package dev.brilavex.trackwright.track;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/**
 * Extra Trackwright state carried by a track placement.
 */
public interface PlacementInfoExtension {
    boolean trackwright$bridged();

    void trackwright$setBridged(boolean bridged);

    List<BlockPos> trackwright$bridgedCells();

    void trackwright$setBridgedCells(List<BlockPos> cells);

    boolean trackwright$guessed();

    void trackwright$setGuessed(boolean guessed);

    /**
     * May return null, and its setter accepts null, so callers must check before using the plan.
     */
    @Nullable BorePlan trackwright$bore();

    void trackwright$setBore(@Nullable BorePlan plan);

    BoreAccess trackwright$boreAccess();

    void trackwright$setBoreAccess(BoreAccess access);

    boolean trackwright$converts();

    void trackwright$setConverts(boolean converts);

    /**
     * Like the bore plan, the gap is nullable on both read and write.
     */
    @Nullable Gap trackwright$gap();

    void trackwright$setGap(@Nullable Gap gap);
}
