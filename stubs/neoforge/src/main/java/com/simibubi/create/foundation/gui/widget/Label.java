// Stand-in for Create's Label: a text label beside a widget.
package com.simibubi.create.foundation.gui.widget;

public class Label {
}
