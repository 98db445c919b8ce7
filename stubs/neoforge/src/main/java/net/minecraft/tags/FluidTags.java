// Stand-in for Minecraft's FluidTags: the fluid tags Trackwright reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> LAVA = TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("minecraft", "lava"));
}
