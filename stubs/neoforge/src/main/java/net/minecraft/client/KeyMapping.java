// Stand-in for Minecraft's KeyMapping (with NeoForge's conflict context): a named control bound to a key, counting
// the presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;
    private boolean down;

    public KeyMapping(String name, int key, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, key, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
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

    /** The key goes down or up; going down counts a press. */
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
}
