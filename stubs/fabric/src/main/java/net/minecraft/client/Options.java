// Stand-in for Minecraft's Options: the client settings and key mappings the mod reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340,
        KeyMapping.Category.register(Identifier.withDefaultNamespace("movement")));
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341,
        KeyMapping.Category.register(Identifier.withDefaultNamespace("movement")));
    public boolean hideGui;
    public int renderDistance = 12;

    /**
     * Returns the setting as is, while the game also caps it by the server's view distance.
     */
    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
