/*
 * Gives read access to the scroll callback a ScrollInput keeps, so that other code can wrap it.
 */
package dev.brilavex.trackwright.client.mixin;

import com.simibubi.create.foundation.gui.widget.ScrollInput;

import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the scroll callback of a {@link ScrollInput}. */
@Mixin(ScrollInput.class)
public interface ScrollInputAccessor {

    /**
     * Annotated nullable, so check the result before calling it.
     */
    @Accessor("onScroll")
    @Nullable Consumer<Integer> trackwright$onScroll();
}
