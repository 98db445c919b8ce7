/*
 * Snapshots Create's shared static track preview state, the cached placement plus the hover
 * position, maximise flag, angle and last item reached through the accessor, so an extra
 * tryConnect call can run and the previous preview can be put back afterwards.
 */
package dev.brilavex.trackwright.client.guide;

import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.client.mixin.TrackPlacementAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public record PlacementCache(
        TrackPlacement.@Nullable PlacementInfo cached,
        @Nullable BlockPos hoveringPos,
        boolean hoveringMaxed,
        int hoveringAngle,
        @Nullable ItemStack lastItem
) {
    public static PlacementCache save() {
        return new PlacementCache(
                TrackPlacement.cached,
                TrackPlacementAccessor.trackwright$hoveringPos(),
                TrackPlacementAccessor.trackwright$hoveringMaxed(),
                TrackPlacementAccessor.trackwright$hoveringAngle(),
                TrackPlacementAccessor.trackwright$lastItem()
        );
    }

    /**
     * Writes back every captured value, nulls included, so whatever an intervening placement call
     * left behind is overwritten rather than merged.
     */
    public void restore() {
        TrackPlacement.cached = this.cached;
        TrackPlacementAccessor.trackwright$setHoveringPos(this.hoveringPos);
        TrackPlacementAccessor.trackwright$setHoveringMaxed(this.hoveringMaxed);
        TrackPlacementAccessor.trackwright$setHoveringAngle(this.hoveringAngle);
        TrackPlacementAccessor.trackwright$setLastItem(this.lastItem);
    }
}
