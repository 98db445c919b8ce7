// Stand-in for Create Fly's ScrollInput: a widget that scrolls through values and tells its listener.
package com.zurrtum.create.client.foundation.gui.widget;

import java.util.function.Consumer;

import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

public class ScrollInput {
    protected @Nullable Consumer<Integer> onScroll;
    protected int state;
    protected int max = 1;
    protected @Nullable MutableComponent title;

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput titled(MutableComponent title) {
        this.title = title;
        return this;
    }

    /// A scroll steps the value within its range and tells the listener.
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int next = Math.clamp(state - (long) Math.signum(scrollY), 0, max - 1);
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

    public ScrollInput setState(int state) {
        this.state = state;
        return this;
    }
}
