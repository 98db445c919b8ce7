// Stand-in for Minecraft 26.1's GuiGraphicsExtractor: collects what a HUD element draws (text lines kept).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Nothing is recorded here, while the game fills the rectangle with the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        drawn.add(text.text());
    }
}
