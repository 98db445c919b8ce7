// Stand-in for Minecraft's Entity: something in a level with a position, a look direction, riders and a vehicle.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 look = new Vec3(0, 0, 1);
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public float getEyeHeight() {
        // Gives 0 in this stub; in Minecraft it comes from the entity's dimensions, such as 1.62
        // for a standing player.
        return 0;
    }

    public Vec3 getEyePosition() {
        return position.add(0, getEyeHeight(), 0);
    }

    public Vec3 getLookAngle() {
        return look;
    }

    public AABB getBoundingBox() {
        // A fixed 0.6 by 1.8 box here; Minecraft sizes it from the entity type's dimensions.
        return new AABB(position.x - 0.3, position.y, position.z - 0.3, position.x + 0.3, position.y + 1.8, position.z + 0.3);
    }

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public void stopRiding() {
        if (vehicle != null)
            vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
    }

    /** Whether the eyes are inside a block with a collision shape. */
    public boolean isInWall() {
        BlockPos eyes = BlockPos.containing(getEyePosition());
        return !level.getBlockState(eyes).getCollisionShape(level, eyes).isEmpty();
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isSpectator() {
        return false;
    }

    public void sendSystemMessage(Component message) {
    }
}
