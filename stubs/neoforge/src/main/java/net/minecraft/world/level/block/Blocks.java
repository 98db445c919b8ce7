// Stand-in for Minecraft's Blocks: the vanilla blocks the part and its runs use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(0, false, true, false));
    public static final Block STONE = register("stone", new Block(1.5F, true, false, true));
    public static final Block SHORT_GRASS = register("short_grass", new Block(0, false, true, false));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(0.25F, false, false, false));
    /**
     * A plain block whose fluid is always water's default state, where Minecraft's water is a
     * LiquidBlock whose fluid follows its level.
     */
    public static final Block WATER = register("water", new Block(100, false, true, false) {
        @Override
        public FluidState getFluidState(BlockState state) {
            return Fluids.WATER.defaultFluidState();
        }
    });

    public static <T extends Block> T register(String name, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
