// Stand-in for Minecraft 26.1's Component: chat text made of literal, translated or key-name contents.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    MutableComponent copy();

    /// The text as an English client shows it.
    default String getString() {
        return getContents().text();
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... arguments) {
        return new MutableComponent(new TranslatableContents(key, null, arguments));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... arguments) {
        return new MutableComponent(new TranslatableContents(key, fallback, arguments));
    }

    /// The name of the key mapping; the stand-in shows the mapping's own name.
    static MutableComponent keybind(String name) {
        return new MutableComponent(() -> "[" + name + "]");
    }
}
