// Stand-in for Create's ScrollInput: a widget whose value is scrolled through, calling back on each change.
package com.simibubi.create.foundation.gui.widget;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

public class ScrollInput {
    protected @Nullable Consumer<Integer> onScroll;
    protected int state;
    protected int min, max = 1;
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

    public ScrollInput withRange(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    /** A scroll steps the value within its range and tells the listener. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int next = Math.clamp(state - (long) Math.signum(scrollY), min, max - 1);
        if (next == state)
            return false;
        state = next;
        if (onScroll != null)
            onScroll.accept(state);
        return true;
    }

    public int getState() {
        return state;
    }
}
