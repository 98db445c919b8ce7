// Stand-in for Create Fly's AllBlockTags: the block tags the mod reads.
package com.zurrtum.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class AllBlockTags {
    public static final TagKey<Block> TRACKS = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("create", "tracks"));
}
