/*
 * Gives static get and set access to two static TrackPlacement fields: the last item and the
 * hovering angle.
 */
package dev.brilavex.trackwright.client.mixin;

import com.zurrtum.create.content.trains.track.TrackPlacement;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the placement's last item and hovering angle.
 */
@Mixin(TrackPlacement.class)
public interface TrackPlacementAccessor {

    @Accessor("lastItem")
    static ItemStack trackwright$lastItem() {
        // Mixin swaps these bodies for the field access when applied, so the throw is reached only
        // if it is not.
        throw new AssertionError();
    }

    @Accessor("lastItem")
    static void trackwright$setLastItem(ItemStack stack) {
        throw new AssertionError();
    }

    @Accessor("hoveringAngle")
    static int trackwright$hoveringAngle() {
        throw new AssertionError();
    }

    @Accessor("hoveringAngle")
    static void trackwright$setHoveringAngle(int hoveringAngle) {
        throw new AssertionError();
    }
}
