// Stand-in for Minecraft's HitResult: what an aim hit (the same in 1.21.1 and 26.1).
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    /**
     * Minecraft also has ENTITY.
     */
    public enum Type {
        MISS, BLOCK
    }
}
