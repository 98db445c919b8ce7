// Stand-in for Create Fly's ContraptionControlsMovement: whether two actor filters name the same actor type.
package com.zurrtum.create.content.contraptions.actors.contraptionControls;

import net.minecraft.world.item.ItemStack;

public final class ContraptionControlsMovement {
    public static boolean isSameFilter(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : a.getItem() == b.getItem();
    }
}
