// Stand-in for Minecraft's MutableComponent: a component with its style (colours only).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<ChatFormatting> style = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public ComponentContents getContents() {
        return contents;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    /// The colours given, in order (the game keeps them in a Style).
    public List<ChatFormatting> getStyle() {
        return style;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.text());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.style.addAll(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}
