// Stand-in for Fabric's KeyMappingHelper: adds a mod's key mapping to the game's options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Fabric throws when a mapping or its name is registered twice; this stub just adds it
        // again.
        Minecraft.getInstance().options.keyMappings.add(mapping);
        return mapping;
    }
}
