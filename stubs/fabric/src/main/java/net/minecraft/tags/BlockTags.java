// Stand-in for Minecraft's BlockTags: the block tags the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FLOWERS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("flowers"));
    public static final TagKey<Block> PORTALS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("portals"));
}
