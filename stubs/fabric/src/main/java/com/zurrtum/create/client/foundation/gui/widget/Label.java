// Stand-in for Create Fly's Label widget.
package com.zurrtum.create.client.foundation.gui.widget;

public class Label {
}
