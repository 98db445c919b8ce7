// Stand-in for Create Fly's AllItemTags: the item tags the mod reads.
package com.zurrtum.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class AllItemTags {
    public static final TagKey<Item> TRACKS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("create", "tracks"));
}
