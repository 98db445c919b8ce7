// Stand-in for Minecraft's Inventory: a player's 36 slots, the selected one held in the main hand, and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    /** Adds the stack to matching stacks first, then to empty slots; what does not fit is dropped. */
    public void placeItemBackInInventory(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(64 - slot.getCount(), stack.getCount());
                items.set(i, slot.copyWithCount(slot.getCount() + moved));
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.shrink(stack.getCount());
            }
        }
    }
}
