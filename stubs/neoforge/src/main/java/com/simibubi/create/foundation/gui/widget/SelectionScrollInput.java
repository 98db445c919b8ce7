// Stand-in for Create's SelectionScrollInput: a scroll input through a list of named options.
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class SelectionScrollInput extends ScrollInput {
    public final List<Component> options = new ArrayList<>();

    public ScrollInput forOptions(List<? extends Component> options) {
        this.options.clear();
        this.options.addAll(options);
        return this;
    }

    /** A scroll steps to the next or previous option and tells the listener. */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int next = Math.clamp(state - (long) Math.signum(scrollY), 0, options.size() - 1);
        if (next == state)
            return false;
        state = next;
        if (onScroll != null)
            onScroll.accept(state);
        return true;
    }
}
