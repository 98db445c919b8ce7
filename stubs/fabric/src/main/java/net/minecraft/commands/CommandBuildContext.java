// Stand-in for Minecraft's CommandBuildContext: what commands are built against; the mod's command needs nothing.
package net.minecraft.commands;

public interface CommandBuildContext {
}
