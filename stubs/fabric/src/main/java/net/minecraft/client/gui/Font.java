// Stand-in for Minecraft's Font: every character is 6 pixels wide; lines wrap at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Lines break only at spaces, while the game's font also breaks at newlines and cuts
        // overlong words.
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && (line.length() + 1 + word.length()) * CHAR_WIDTH > width) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }

    public int width(FormattedCharSequence text) {
        return text.text().length() * CHAR_WIDTH;
    }
}
