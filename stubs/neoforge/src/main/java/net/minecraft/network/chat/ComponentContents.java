// Stand-in for Minecraft's ComponentContents: what a text component shows, plain text or a key bound to a control.
package net.minecraft.network.chat;

public interface ComponentContents {
    String getString();

    record Text(String getString) implements ComponentContents {
    }
}
