// Stand-in for Create Fly's ScrollInput: a widget that scrolls through values and tells its listener.
package com.zurrtum.create.client.foundation.gui.widget;

import java.util.function.Consumer;

import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

public class ScrollInput {
    protected @Nullable Consumer<Integer> onScroll;
    protected int state;
    protected @Nullable MutableComponent title;

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput titled(MutableComponent title) {
        this.title = title;
        return this;
    }

    public int getState() {
        return state;
    }

    public ScrollInput setState(int state) {
        this.state = state;
        return this;
    }
}
