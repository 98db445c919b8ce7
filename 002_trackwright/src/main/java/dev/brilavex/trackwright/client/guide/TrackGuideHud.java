package dev.brilavex.trackwright.client.guide;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Draws the track guide lines on the left side of the screen, vertically centred but kept above the
 * action bar, and wrapped so they stay clear of the crosshair.
 */
public final class TrackGuideHud {
    private static final int BACKGROUND = 0xA0101010;
    private static final int TEXT = 0xFFFFFFFF;

    private static final int EDGE = 6;
    private static final int PADDING = 3;
    private static final int LINE_HEIGHT = 10;

    /** Space kept between the panel and the screen centre. */
    private static final int CROSSHAIR_CLEARANCE = 12;

    /** The wrap width never goes below this. */
    private static final int MIN_WIDTH = 80;

    /** Smallest clearance kept above the bottom of the screen for the action bar. */
    private static final int ACTION_BAR_LOWEST = 68;

    private static final int ACTION_BAR_GAP = 8;

    private TrackGuideHud() {}

    public static void extract(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        if (player == null || mc.level == null || player.isSpectator() || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen()) {
            return;
        }

        List<Component> lines = TrackGuide.linesFor(player);
        if (lines.isEmpty()) {
            return;
        }

        Font font = mc.font;
        int x = EDGE + PADDING;
        int width = Math.max(MIN_WIDTH, graphics.guiWidth() / 2 - CROSSHAIR_CLEARANCE - PADDING - x);

        List<FormattedCharSequence> rows = new ArrayList<>();
        for (Component line : lines) {
            rows.addAll(font.split(line, width));
        }

        width = 0;
        for (FormattedCharSequence row : rows) {
            width = Math.max(width, font.width(row));
        }

        int height = rows.size() * LINE_HEIGHT;

        // Centred vertically, but moved up to stay above the action bar, and never above the top.
        int y = Math.max(4, Math.min((graphics.guiHeight() - height) / 2, graphics.guiHeight() - height - actionBarClearance()));

        graphics.fill(x - PADDING, y - PADDING, x + width + PADDING, y + height + PADDING - 2, BACKGROUND);

        for (FormattedCharSequence row : rows) {
            graphics.drawString(font, row, x, y, TEXT, true);
            y += LINE_HEIGHT;
        }
    }

    /**
     * Space to keep free above the bottom of the screen: {@link #ACTION_BAR_LOWEST}, which clears
     * the status bars, plus a gap.
     */
    private static int actionBarClearance() {
        return ACTION_BAR_LOWEST + ACTION_BAR_GAP;
    }
}
