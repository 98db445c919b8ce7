/*
 * Lets callers write TrackPlacementClient's static hint position, null included.
 */
package dev.brilavex.trackwright.client.mixin;

import com.zurrtum.create.client.content.trains.track.TrackPlacementClient;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the placement client's hint position. */
@Mixin(TrackPlacementClient.class)
public interface TrackPlacementClientAccessor {

    @Accessor("hintPos")
    static void trackwright$setHintPos(@Nullable BlockPos hintPos) {
        // Mixin replaces this body with the field write when applied.
        throw new AssertionError();
    }
}
