// Stand-in for Minecraft's LivingEntity: an entity that lives.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level) {
        super(level);
    }

    private float health = 20;

    public float getHealth() {
        return health;
    }

    @Override
    public void baseTick() {
        if (!level().isClientSide() && isInWall())
            health -= 1;
    }
}
