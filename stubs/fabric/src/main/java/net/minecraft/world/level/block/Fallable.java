// Stand-in for Minecraft's Fallable: marks blocks that fall, like sand and gravel.
package net.minecraft.world.level.block;

public interface Fallable {
}
