// Stand-in for Minecraft's Entity: something at a position in a level, maybe riding or carrying others.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class Entity {
    private static int nextId;

    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    /// Facing, in degrees: yaw 0 looks south, pitch 90 looks down.
    public float yRot, xRot;
    private boolean removed;
    private boolean shiftKeyDown;
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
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

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public double getEyeHeight() {
        return 0;
    }

    public Vec3 getEyePosition() {
        return position.add(0, getEyeHeight(), 0);
    }

    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction getDirection() {
        int quarter = Math.floorMod(Math.round(yRot / 90f), 4);
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public void stopRiding() {
        if (vehicle != null)
            vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean startRiding(Entity vehicle) {
        // This always succeeds and leaves any earlier vehicle's passenger list unchanged, whereas
        // Minecraft refuses some mounts and dismounts from a current vehicle first.
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
    }

    /// Whether the eyes are inside a block with a collision shape.
    public boolean isInWall() {
        // Only the one block holding the eye point is tested, against its collision shape, where
        // Minecraft tests a small box around the eyes against blocks that suffocate.
        BlockPos eyes = BlockPos.containing(getEyePosition());
        return !level.getBlockState(eyes).getCollisionShape(level, eyes).isEmpty();
    }
}
