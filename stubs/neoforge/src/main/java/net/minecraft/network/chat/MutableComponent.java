// Stand-in for Minecraft's MutableComponent: contents, appended siblings and formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.getString());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }

    /** The last colour given wins. */
    public Style getStyle() {
        // Only a colour is kept in this stub; Minecraft's Style also keeps bold, italic and the
        // other formats.
        return new Style(style.isEmpty() ? null : TextColor.fromLegacyFormat(style.getLast()));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
