/*
 * Mixes into Create's PlacementInfo so that it also implements PlacementInfoExtension. The getters
 * read shadowed fields, and only valid and the two end extents also get setters. Seven unique
 * fields hold Trackwright's own placement results next to Create's. A PlacementInfo cast to the
 * extension works on the same instance Create fills in, so a setter here changes what any reader
 * of that field sees. The unique fields start as false, an empty list, null or BoreAccess.NONE
 * until something sets them.
 */
package dev.brilavex.trackwright.mixin;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.track.BoreAccess;
import dev.brilavex.trackwright.track.BorePlan;
import dev.brilavex.trackwright.track.Gap;
import dev.brilavex.trackwright.track.PlacementInfoExtension;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Exposes the placement info's fields and adds Trackwright's own through
 * {@link PlacementInfoExtension}.
 */
@Mixin(TrackPlacement.PlacementInfo.class)
public abstract class PlacementInfoMixin implements PlacementInfoExtension {
    /**
     * Each shadow binds to Create's field of the same name and type, so renaming one stops the
     * mixin from applying.
     */
    @Shadow
    BezierConnection curve;
    @Shadow
    boolean valid;
    @Shadow
    int end1Extent;
    @Shadow
    int end2Extent;
    @Shadow
    String message;
    @Shadow
    Vec3 axis1;
    @Shadow
    Vec3 axis2;

    /**
     * State added per instance; it lives exactly as long as the PlacementInfo it is attached to.
     */
    @Unique
    private boolean trackwright$bridged;
    /**
     * Starts as an immutable empty list, so readers never get null before the setter runs.
     */
    @Unique
    private List<BlockPos> trackwright$bridgedCells = List.of();
    @Unique
    private boolean trackwright$guessed;
    /**
     * Stays null until a setter supplies a plan.
     */
    @Unique
    private @Nullable BorePlan trackwright$bore;
    /**
     * Defaults to NONE rather than null, so callers can compare it without a null check.
     */
    @Unique
    private BoreAccess trackwright$boreAccess = BoreAccess.NONE;
    @Unique
    private boolean trackwright$converts;
    /**
     * Stays null until a setter supplies a gap.
     */
    @Unique
    private @Nullable Gap trackwright$gap;

    /**
     * Nullable because Create's curve field carries no value until a curve is set.
     */
    @Override
    public @Nullable BezierConnection trackwright$curve() {
        return curve;
    }

    @Override
    public boolean trackwright$valid() {
        return valid;
    }

    /**
     * Writes straight into Create's own field, so any code reading PlacementInfo.valid sees this
     * value.
     */
    @Override
    public void trackwright$setValid(final boolean valid) {
        this.valid = valid;
    }

    @Override
    public int trackwright$end1Extent() {
        return end1Extent;
    }

    /**
     * Also writes Create's field directly, as with valid.
     */
    @Override
    public void trackwright$setEnd1Extent(final int extent) {
        end1Extent = extent;
    }

    @Override
    public int trackwright$end2Extent() {
        return end2Extent;
    }

    @Override
    public void trackwright$setEnd2Extent(final int extent) {
        end2Extent = extent;
    }

    @Override
    public @Nullable String trackwright$message() {
        return message;
    }

    @Override
    public @Nullable Vec3 trackwright$axis1() {
        return axis1;
    }

    @Override
    public @Nullable Vec3 trackwright$axis2() {
        return axis2;
    }

    @Override
    public boolean trackwright$bridged() {
        return trackwright$bridged;
    }

    @Override
    public void trackwright$setBridged(final boolean bridged) {
        this.trackwright$bridged = bridged;
    }

    @Override
    public List<BlockPos> trackwright$bridgedCells() {
        return trackwright$bridgedCells;
    }

    /**
     * List.copyOf throws NullPointerException on a null list or a null cell, and the stored list
     * is unmodifiable.
     */
    @Override
    public void trackwright$setBridgedCells(final List<BlockPos> cells) {
        // Copied when set, once; readers hold the same list.
        this.trackwright$bridgedCells = List.copyOf(cells);
    }

    @Override
    public boolean trackwright$guessed() {
        return trackwright$guessed;
    }

    @Override
    public void trackwright$setGuessed(final boolean guessed) {
        this.trackwright$guessed = guessed;
    }

    @Override
    public @Nullable BorePlan trackwright$bore() {
        return trackwright$bore;
    }

    @Override
    public void trackwright$setBore(final @Nullable BorePlan bore) {
        this.trackwright$bore = bore;
    }

    @Override
    public BoreAccess trackwright$boreAccess() {
        return trackwright$boreAccess;
    }

    @Override
    public void trackwright$setBoreAccess(final BoreAccess access) {
        this.trackwright$boreAccess = access;
    }

    @Override
    public boolean trackwright$converts() {
        return trackwright$converts;
    }

    @Override
    public void trackwright$setConverts(final boolean converts) {
        this.trackwright$converts = converts;
    }

    @Override
    public @Nullable Gap trackwright$gap() {
        return trackwright$gap;
    }

    @Override
    public void trackwright$setGap(final @Nullable Gap gap) {
        this.trackwright$gap = gap;
    }
}
