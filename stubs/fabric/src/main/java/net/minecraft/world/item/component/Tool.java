// Stand-in for Minecraft's Tool component: what a tool mines correctly and how much one block wears it.
// The stand-in's tools mine every block.
package net.minecraft.world.item.component;

public record Tool(int damagePerBlock) {
}
