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
        return withRange(0, options.size());
    }
}
