// Stand-in for Minecraft 26.1's KeyMapping: a named key with its category; presses are counted until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final Category category;
    private int key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this(name, key, category);
    }

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public boolean isUnbound() {
        return key == InputConstants.UNKNOWN.getValue();
    }

    public boolean isDown() {
        return down;
    }

    /// The key goes down or up; going down counts a press.
    public void setDown(boolean down) {
        if (down && !this.down)
            clicks++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clicks == 0)
            return false;
        clicks--;
        return true;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
