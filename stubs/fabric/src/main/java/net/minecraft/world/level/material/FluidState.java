// Stand-in for Minecraft's FluidState: the fluid in a block, by id; empty for none.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public record FluidState(@Nullable Identifier fluid) {
    public boolean isEmpty() {
        return fluid == null;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid != null && tag.contains(fluid);
    }
}
