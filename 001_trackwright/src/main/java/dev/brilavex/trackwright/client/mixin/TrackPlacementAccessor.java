/*
 * Static getters and setters for the hover, last-item and hint fields of TrackPlacement, which are
 * static there. Mixin replaces each body, so the AssertionError is reached only if the mixin was
 * not applied.
 */
package dev.brilavex.trackwright.client.mixin;

import com.simibubi.create.content.trains.track.TrackPlacement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the private placement state Create keeps in {@link TrackPlacement}. */
@Mixin(TrackPlacement.class)
public interface TrackPlacementAccessor {

    /**
     * May be null, so check the result before using it.
     */
    @Accessor("hoveringPos")
    static @Nullable BlockPos trackwright$hoveringPos() { throw new AssertionError(); }

    @Accessor("hoveringPos")
    static void trackwright$setHoveringPos(@Nullable BlockPos pos) { throw new AssertionError(); }

    @Accessor("hoveringMaxed")
    static boolean trackwright$hoveringMaxed() { throw new AssertionError(); }

    @Accessor("hoveringMaxed")
    static void trackwright$setHoveringMaxed(boolean maxed) { throw new AssertionError(); }

    /**
     * The setters write Create's fields directly, and nothing here checks the angle's range.
     */
    @Accessor("hoveringAngle")
    static int trackwright$hoveringAngle() { throw new AssertionError(); }

    @Accessor("hoveringAngle")
    static void trackwright$setHoveringAngle(int angle) { throw new AssertionError(); }

    @Accessor("lastItem")
    static ItemStack trackwright$lastItem() { throw new AssertionError(); }

    @Accessor("lastItem")
    static void trackwright$setLastItem(ItemStack stack) { throw new AssertionError(); }

    /**
     * Only a setter is exposed for the hint position, and passing null is allowed.
     */
    @Accessor("hintPos")
    static void trackwright$setHintPos(@Nullable BlockPos pos) { throw new AssertionError(); }
}
