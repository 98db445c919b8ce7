// Stand-in for Create's ScrollInput: a widget whose value is scrolled through, calling back on each change.
package com.simibubi.create.foundation.gui.widget;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

/**
 * Only holds title, state and callback; nothing here scrolls or calls the callback.
 */
public class ScrollInput {
    protected @Nullable Consumer<Integer> onScroll;
    protected int state;
    protected Component title = Component.empty();

    public ScrollInput titled(MutableComponent title) {
        this.title = title;
        return this;
    }

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput setState(int state) {
        this.state = state;
        return this;
    }

    public int getState() {
        return state;
    }
}
