// Stand-in for Create Fly's SelectionScrollInput: a scroll input over named options.
package com.zurrtum.create.client.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class SelectionScrollInput extends ScrollInput {
    public final List<Component> options = new ArrayList<>();

    public ScrollInput forOptions(List<? extends Component> options) {
        this.options.clear();
        this.options.addAll(options);
        max = options.size();
        return this;
    }
}
