// Stand-in for Create's AllTags: the Create block and item tags Trackwright reads.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class AllTags {
    public enum AllBlockTags {
        TRACKS;

        public final TagKey<Block> tag = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase()));

        public boolean matches(BlockState state) {
            return state.is(tag);
        }

        public boolean matches(ItemStack stack) {
            return stack != null && stack.getItem() instanceof BlockItem item && matches(item.getBlock().defaultBlockState());
        }
    }

    public enum AllItemTags {
        INVALID_FOR_TRACK_PAVING;

        public final TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create", name().toLowerCase()));

        public boolean matches(ItemStack stack) {
            return stack.is(tag);
        }
    }
}
