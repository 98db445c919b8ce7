// Stand-in for Minecraft's Fallable: a block that falls when nothing holds it up.
package net.minecraft.world.level.block;

public interface Fallable {
}
