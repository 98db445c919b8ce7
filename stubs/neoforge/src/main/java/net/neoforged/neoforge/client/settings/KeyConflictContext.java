// Stand-in for NeoForge's KeyConflictContext: keys active everywhere, or only in game.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, IN_GAME;

    @Override
    public boolean isActive() {
        return this == UNIVERSAL || Minecraft.getInstance().player != null;
    }
}
