// Stand-in for NeoForge's KeyConflictContext: keys active everywhere, or only in game.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL, IN_GAME;
}
