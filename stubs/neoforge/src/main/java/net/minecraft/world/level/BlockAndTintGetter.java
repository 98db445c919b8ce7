// Stand-in for Minecraft's BlockAndTintGetter: a block reader that renderers light from.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
