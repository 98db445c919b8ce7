// Stand-in for Minecraft's CloseableResourceManager: the reloaded resources; the mod does not read them.
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager {
}
