/*
 * Holds a snapshot of Create's static track-preview state: three public fields, plus the hovering
 * angle and last item reached through the accessor mixin. save copies them, and restore writes
 * every one back, nulls included. Callers bracket preview-changing calls such as tryConnect
 * between the two.
 */
package dev.brilavex.trackwright.client.guide;

import com.zurrtum.create.content.trains.track.TrackPlacement;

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
            TrackPlacement.hoveringPos,
            TrackPlacement.hoveringMaxed,
            TrackPlacementAccessor.trackwright$hoveringAngle(),
            TrackPlacementAccessor.trackwright$lastItem()
        );
    }

    public void restore() {
        TrackPlacement.cached = cached;
        TrackPlacement.hoveringPos = hoveringPos;
        TrackPlacement.hoveringMaxed = hoveringMaxed;
        TrackPlacementAccessor.trackwright$setHoveringAngle(hoveringAngle);
        TrackPlacementAccessor.trackwright$setLastItem(lastItem);
    }
}
