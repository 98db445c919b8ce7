// Stand-in for Minecraft's GuiGraphics: draws on the screen; this one keeps the drawn text lines.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public int guiWidth() {
        return 427;
    }

    public int guiHeight() {
        return 240;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawn.add(text.text());
        return x + font.width(text);
    }
}
