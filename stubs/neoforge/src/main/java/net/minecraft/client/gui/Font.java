// Stand-in for Minecraft's Font: text widths (6 pixels a character) and wrapping.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps only at spaces; unlike Minecraft, an over-wide word is never broken.
 */
public class Font {
    public int width(FormattedCharSequence text) {
        return text.text().length() * 6;
    }

    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && (line.length() + 1 + word.length()) * 6 > width) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
