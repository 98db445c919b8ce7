// Stand-in for Minecraft's LevelAccessor: a level as seen by world changes.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockAndLightGetter {
    boolean isClientSide();
}
