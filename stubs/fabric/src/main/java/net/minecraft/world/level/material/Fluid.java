// Stand-in for Minecraft's Fluid: only its id is needed, for fluid tags.
package net.minecraft.world.level.material;

public final class Fluid {
}
