package dev.brilavex.trackwright.client.guide;

import com.zurrtum.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.client.mixin.TrackPlacementAccessor;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Heavier facts about the current plan: the shape the opposite maximise setting would give
 * ({@link #other}) and the {@link HeightColumn}. Both are only computed when
 * {@link AimHelp#deepChecksAllowed} says so. The last result is kept and returned again while its
 * inputs stay the same.
 */
public record PlanExtras(
        boolean maximised,
        boolean locked,
        TrackPlacement.@Nullable PlacementInfo other,
        @Nullable HeightColumn column
) {
    private record Key(BlockPos target, BlockState state, ItemStack stack, boolean maximise, boolean locked, int angle, boolean deep, boolean valid, @Nullable String message, int end1Extent, int end2Extent) {
        @Override
        public boolean equals(Object other) {
            return other instanceof Key key
                    && target.equals(key.target)
                    && state == key.state
                    && stack == key.stack
                    && maximise == key.maximise
                    && locked == key.locked
                    && angle == key.angle
                    && deep == key.deep
                    && valid == key.valid
                    && Objects.equals(message, key.message)
                    && end1Extent == key.end1Extent
                    && end2Extent == key.end2Extent;
        }

        @Override
        public int hashCode() {
            return Objects.hash(target, System.identityHashCode(state), System.identityHashCode(stack), maximise, locked, angle, deep, valid, message);
        }
    }

    private static @Nullable Key lastKey;
    private static @Nullable PlanExtras last;

    public static void reset() {
        lastKey = null;
        last = null;
    }

    public static PlanExtras of(Level level, Player player, BlockPos target, BlockState state, ItemStack stack, boolean maximise, TrackPlacement.PlacementInfo info) {
        boolean locked = WidestTurnLock.locked();
        boolean deep = AimHelp.deepChecksAllowed();
        Key key = new Key(
                target.immutable(),
                state,
                stack,
                maximise,
                locked,
                TrackPlacementAccessor.trackwright$hoveringAngle(),
                deep,
                info.valid,
                info.message,
                info.end1Extent,
                info.end2Extent
        );
        PlanExtras previous = last;
        if (previous != null && key.equals(lastKey)) {
            return previous;
        }

        PlanExtras extras = deep
                ? new PlanExtras(maximise, locked, otherShape(level, player, target, state, stack, maximise, info), HeightColumn.compute(level, player, target, stack, maximise, info))
                : new PlanExtras(maximise, locked, null, null);
        lastKey = key;
        last = extras;
        return extras;
    }

    /**
     * The shape the placement would take with the opposite maximise setting, or {@code null} when
     * the plan has no valid curve. Create's preview state is saved before the extra
     * {@link TrackPlacement#tryConnect} and restored afterwards.
     */
    private static TrackPlacement.@Nullable PlacementInfo otherShape(Level level, Player player, BlockPos target, BlockState state, ItemStack stack, boolean maximise, TrackPlacement.PlacementInfo info) {
        if (info.curve == null || !info.valid) {
            return null;
        }
        PlacementCache saved = PlacementCache.save();
        try {
            return TrackPlacement.tryConnect(level, player, target, state, stack, false, !maximise);
        } finally {
            saved.restore();
        }
    }

    /**
     * Whether the other shape, once {@linkplain GuideLines#geometryFinal final}, resolves to
     * different end extents than the planned one.
     */
    public boolean shapeDependsOnWidest(TrackPlacement.PlacementInfo info) {
        TrackPlacement.PlacementInfo other = this.other;
        if (other == null || !GuideLines.geometryFinal(other)) {
            return false;
        }
        return other.end1Extent != info.end1Extent
                || other.end2Extent != info.end2Extent;
    }
}
