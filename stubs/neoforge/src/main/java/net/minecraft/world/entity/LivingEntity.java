// Stand-in for Minecraft's LivingEntity: an entity that lives while it has health.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    @Override
    public void baseTick() {
        // Loses 1 health every tick here; Minecraft's hurt adds invulnerability time between hits.
        if (!level().isClientSide() && isInWall())
            health -= 1;
    }
}
