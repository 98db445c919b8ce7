package dev.brilavex.trackwright.track;

import com.simibubi.create.content.trains.track.BezierConnection;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Trackwright's extra state carried on a {@code PlacementInfo}.
 */
public interface PlacementInfoExtension {

    /**
     * The curve, or {@code null} when this placement is straight.
     */
    @Nullable
    BezierConnection trackwright$curve();

    /**
     * Messages and PathCells cast every PlacementInfo they receive to this interface, so the cast
     * fails for any PlacementInfo that does not implement it.
     */
    boolean trackwright$valid();

    void trackwright$setValid(boolean valid);

    /**
     * The number of cells walked along end 1. A curve walks all of them; a straight walks one
     * fewer.
     */
    int trackwright$end1Extent();

    void trackwright$setEnd1Extent(int extent);

    int trackwright$end2Extent();

    void trackwright$setEnd2Extent(int extent);

    /**
     * Relative to "create.", for example "track.trackwright.gap". Null when there is no message.
     */
    @Nullable
    String trackwright$message();

    /**
     * The track axis at each end.
     */
    @Nullable
    Vec3 trackwright$axis1();

    /**
     * The track axis at the second end.
     */
    @Nullable
    Vec3 trackwright$axis2();

    boolean trackwright$bridged();

    void trackwright$setBridged(boolean bridged);

    /** The cells under a bridged straight. */
    List<BlockPos> trackwright$bridgedCells();

    void trackwright$setBridgedCells(List<BlockPos> cells);

    boolean trackwright$guessed();

    void trackwright$setGuessed(boolean guessed);

    @Nullable
    BorePlan trackwright$bore();

    /**
     * Null when there is no bore.
     */
    void trackwright$setBore(@Nullable BorePlan bore);

    /**
     * What the off-hand tool allows for boring through blocks in the way.
     */
    BoreAccess trackwright$boreAccess();

    void trackwright$setBoreAccess(BoreAccess access);

    /** Whether the placement converts an existing straight into the connection being dragged. */
    boolean trackwright$converts();

    void trackwright$setConverts(boolean converts);

    /**
     * Read by Messages only when the message is one of the two generic gap keys.
     */
    @Nullable
    Gap trackwright$gap();

    void trackwright$setGap(@Nullable Gap gap);
}
