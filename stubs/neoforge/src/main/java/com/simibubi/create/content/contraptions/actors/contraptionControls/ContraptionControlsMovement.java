// Stand-in for Create's ContraptionControlsMovement: whether two actor filters name the same actor.
package com.simibubi.create.content.contraptions.actors.contraptionControls;

import net.minecraft.world.item.ItemStack;

public final class ContraptionControlsMovement {
    public static boolean isSameFilter(ItemStack first, ItemStack second) {
        return first.isEmpty() && second.isEmpty() || ItemStack.isSameItemSameComponents(first, second);
    }
}
