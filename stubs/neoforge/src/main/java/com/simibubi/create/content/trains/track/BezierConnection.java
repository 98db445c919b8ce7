// Stand-in for Create's BezierConnection: a curve from one track post to another, stored at both ends (the primary one
// at the first). The curve is the cubic Bezier through both starts with handles along their axes.
package com.simibubi.create.content.trains.track;

import java.util.HashMap;
import java.util.Map;

import net.createmod.catnip.data.Couple;
import net.createmod.catnip.data.Pair;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BezierConnection {
    public final Couple<BlockPos> bePositions;
    public final Couple<Vec3> starts;
    public final Couple<Vec3> axes;
    public final Couple<Vec3> normals;
    private final boolean primary;
    private final TrackMaterial material;

    /**
     * The girder flag is dropped here, while Create's BezierConnection keeps it, so no curve in
     * this stub has girders.
     */
    public BezierConnection(Couple<BlockPos> positions, Couple<Vec3> starts, Couple<Vec3> axes, Couple<Vec3> normals,
            boolean primary, boolean girder, TrackMaterial material) {
        this.bePositions = positions;
        this.starts = starts;
        this.axes = axes;
        this.normals = normals;
        this.primary = primary;
        this.material = material;
    }

    public BezierConnection(CompoundTag tag) {
        // A curve read from a tag is always andesite without girders here; Create's version reads
        // both from the tag.
        this(Couple.create(pos(tag, "Pos1"), pos(tag, "Pos2")), Couple.create(vec(tag, "Start1"), vec(tag, "Start2")),
            Couple.create(vec(tag, "Axis1"), vec(tag, "Axis2")), Couple.create(vec(tag, "Normal1"), vec(tag, "Normal2")),
            tag.getBoolean("Primary"), false, TrackMaterial.ANDESITE);
    }

    /**
     * Material and girders are not written here, unlike Create's write.
     */
    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.put("Pos1", NbtUtils.writeBlockPos(bePositions.getFirst()));
        tag.put("Pos2", NbtUtils.writeBlockPos(bePositions.getSecond()));
        putVec(tag, "Start", starts);
        putVec(tag, "Axis", axes);
        putVec(tag, "Normal", normals);
        tag.putBoolean("Primary", primary);
        return tag;
    }

    private static BlockPos pos(CompoundTag tag, String key) {
        return NbtUtils.readBlockPos(tag, key).orElseThrow();
    }

    private static Vec3 vec(CompoundTag tag, String key) {
        CompoundTag xyz = tag.getCompound(key);
        return new Vec3(xyz.getDouble("X"), xyz.getDouble("Y"), xyz.getDouble("Z"));
    }

    private static void putVec(CompoundTag tag, String key, Couple<Vec3> both) {
        for (int i = 1; i <= 2; i++) {
            Vec3 vec = i == 1 ? both.getFirst() : both.getSecond();
            CompoundTag xyz = new CompoundTag();
            xyz.putDouble("X", vec.x);
            xyz.putDouble("Y", vec.y);
            xyz.putDouble("Z", vec.z);
            tag.put(key + i, xyz);
        }
    }

    /** The same curve as stored at its other end. */
    public BezierConnection secondary() {
        return new BezierConnection(Couple.create(bePositions.getSecond(), bePositions.getFirst()),
            Couple.create(starts.getSecond(), starts.getFirst()), Couple.create(axes.getSecond(), axes.getFirst()),
            Couple.create(normals.getSecond(), normals.getFirst()), !primary, false, material);
    }

    public BlockPos getKey() {
        return bePositions.getSecond();
    }

    public boolean isPrimary() {
        return primary;
    }

    public double getHandleLength() {
        return starts.getFirst().distanceTo(starts.getSecond()) / 3;
    }

    private Vec3 at(float t) {
        double handle = getHandleLength();
        return VecHelper.bezier(starts.getFirst(), starts.getSecond(), starts.getFirst().add(axes.getFirst().normalize().scale(handle)),
            starts.getSecond().add(axes.getSecond().normalize().scale(handle)), t);
    }

    public double getLength() {
        double length = 0;
        Vec3 previous = starts.getFirst();
        for (int i = 1; i <= 64; i++) {
            Vec3 next = at(i / 64F);
            length += previous.distanceTo(next);
            previous = next;
        }
        return length;
    }

    /** The columns the curve passes, as x and z offsets from its first post, with the rails' middle height there:
     * the curve's height plus 3/16, less 1/4. */
    public Map<Pair<Integer, Integer>, Double> rasterise() {
        BlockPos origin = bePositions.getFirst();
        Map<Pair<Integer, Integer>, Double> columns = new HashMap<>();
        int samples = Mth.ceil(getLength() * 4) + 1;
        for (int i = 0; i <= samples; i++) {
            Vec3 point = at(i / (float) samples);
            columns.merge(Pair.of(Mth.floor(point.x) - origin.getX(), Mth.floor(point.z) - origin.getZ()),
                point.y - origin.getY() + 3 / 16D - 1 / 4D, Math::min);
        }
        return columns;
    }

    public int getTrackItemCost() {
        return Math.max(1, Mth.ceil(getLength() / 2));
    }

    public void addItemsToPlayer(Player player) {
        player.getInventory().placeItemBackInInventory(new ItemStack(material.getBlock(), getTrackItemCost()));
    }

    /**
     * Empty here; Create's version spawns break particles along the curve.
     */
    public void spawnDestroyParticles(Level level) {
    }
}
