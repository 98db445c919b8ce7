// Stand-in for Create's Label: a text label beside a widget.
package com.simibubi.create.foundation.gui.widget;

import net.minecraft.network.chat.Component;

public class Label {
    public Component text = Component.empty();
}
