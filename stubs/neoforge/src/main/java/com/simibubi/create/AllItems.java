// Stand-in for Create's AllItems: the Create items Trackwright names.
package com.simibubi.create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AllItems {
    public static final Item SCHEDULE = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "schedule"), new Item());
}
