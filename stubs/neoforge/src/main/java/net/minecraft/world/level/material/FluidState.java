// Stand-in for Minecraft's FluidState: the fluid in a block.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tag.contains(BuiltInRegistries.FLUID.getKey(fluid));
    }

    public boolean isSourceOfType(Fluid type) {
        // Unlike Minecraft, never checks that the fluid is a source.
        return fluid == type;
    }
}
