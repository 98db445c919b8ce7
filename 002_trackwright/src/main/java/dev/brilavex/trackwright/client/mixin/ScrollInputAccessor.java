package dev.brilavex.trackwright.client.mixin;

import com.zurrtum.create.client.foundation.gui.widget.ScrollInput;

import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes ScrollInput's scroll listener so it can be forwarded to; it may be unset.
 */
@Mixin(ScrollInput.class)
public interface ScrollInputAccessor {

    /**
     * Callers must null-check the result, because the listener may never have been set.
     */
    @Accessor("onScroll")
    @Nullable Consumer<Integer> trackwright$onScroll();
}
