// Stand-in for Minecraft's LivingEntity: an entity with two hands and health; on the server it loses health each
// tick its eyes are in a wall.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private float health = 20;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    @Override
    public void baseTick() {
        if (!level().isClientSide() && isInWall())
            health -= 1;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND)
            mainHand = stack;
        else
            offHand = stack;
    }

    public ItemStack getMainHandItem() {
        return mainHand.isEmpty() ? ItemStack.EMPTY : mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand.isEmpty() ? ItemStack.EMPTY : offHand;
    }
}
