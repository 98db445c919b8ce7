// Stand-in for Minecraft's Inventory: the player's item stacks beside the hands.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    /// Adds the stack, filling up stacks of the same item first.
    public void placeItemBackInInventory(ItemStack stack) {
        for (ItemStack held : items) {
            if (stack.isEmpty())
                return;
            if (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < 64) {
                int moved = Math.min(64 - held.getCount(), stack.getCount());
                held.setCount(held.getCount() + moved);
                stack.shrink(moved);
            }
        }
        if (!stack.isEmpty())
            items.add(stack.copy());
    }
}
