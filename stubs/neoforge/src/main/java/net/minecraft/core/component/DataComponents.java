// Stand-in for Minecraft's DataComponents: the vanilla item data a tool has.
package net.minecraft.core.component;

import net.minecraft.world.item.component.Tool;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
    public static final DataComponentType<Tool> TOOL = new DataComponentType<>("tool");
}
