// Stand-in for Minecraft's Options: the client settings Trackwright reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Effective render distance here ignores the server's cap, unlike Minecraft.
 */
public class Options {
    public boolean hideGui;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
    public int renderDistance = 12;

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
