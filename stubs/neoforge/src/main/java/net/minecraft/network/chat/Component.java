// Stand-in for Minecraft's Component: a piece of chat text.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    String getString();

    MutableComponent copy();

    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new TranslatableContents(key, fallback, args));
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new ComponentContents.Text(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent keybind(String name) {
        // Plain text of the name here; Minecraft's keybind contents resolve the name to its bound
        // key instead.
        return new MutableComponent(new ComponentContents.Text(name));
    }
}
