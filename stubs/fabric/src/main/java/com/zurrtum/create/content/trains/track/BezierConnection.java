// Stand-in for Create Fly's BezierConnection: a curve between two track blocks, as a cubic Bezier whose handles
// follow the end axes. The primary side draws it; getKey() is the far end.
package com.zurrtum.create.content.trains.track;

import com.zurrtum.create.catnip.data.Couple;
import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.catnip.math.VecHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BezierConnection {
    private static final int SAMPLES = 64;

    public final Couple<BlockPos> bePositions;
    public final Couple<Vec3> starts;
    public final Couple<Vec3> axes;
    public final Couple<Vec3> normals;
    public final boolean hasGirder;
    public final TrackMaterial trackMaterial;
    private final boolean primary;

    public BezierConnection(Couple<BlockPos> positions, Couple<Vec3> starts, Couple<Vec3> axes, Couple<Vec3> normals,
        boolean primary, boolean girder, TrackMaterial material) {
        this.bePositions = positions;
        this.starts = starts;
        this.axes = axes;
        this.normals = normals;
        this.primary = primary;
        this.hasGirder = girder;
        this.trackMaterial = material;
    }

    /// Read back from what write() stored.
    public BezierConnection(CompoundTag tag) {
        // The material is always andesite in this stub, and write() does not store one, unlike
        // Create, which saves the track material and reads it back.
        this(Couple.create(BlockPos.of(longs(tag)[0]), BlockPos.of(longs(tag)[1])), vectors(tag, 2), vectors(tag, 8),
            vectors(tag, 14), tag.getBooleanOr("Primary", true), tag.getBooleanOr("Girder", false), TrackMaterial.ANDESITE);
    }

    public CompoundTag write() {
        long[] data = new long[20];
        data[0] = bePositions.getFirst().asLong();
        data[1] = bePositions.getSecond().asLong();
        int i = 2;
        for (Couple<Vec3> couple : java.util.List.of(starts, axes, normals))
            for (Vec3 v : java.util.List.of(couple.getFirst(), couple.getSecond()))
                for (double d : new double[] {v.x, v.y, v.z})
                    data[i++] = Double.doubleToLongBits(d);
        CompoundTag tag = new CompoundTag();
        tag.putLongArray("Data", data);
        tag.putBoolean("Primary", primary);
        tag.putBoolean("Girder", hasGirder);
        return tag;
    }

    private static long[] longs(CompoundTag tag) {
        return tag.getLongArray("Data").orElseThrow();
    }

    private static Couple<Vec3> vectors(CompoundTag tag, int from) {
        long[] d = longs(tag);
        return Couple.create(new Vec3(Double.longBitsToDouble(d[from]), Double.longBitsToDouble(d[from + 1]), Double.longBitsToDouble(d[from + 2])),
            new Vec3(Double.longBitsToDouble(d[from + 3]), Double.longBitsToDouble(d[from + 4]), Double.longBitsToDouble(d[from + 5])));
    }

    public BlockPos getKey() {
        return bePositions.getSecond();
    }

    public boolean isPrimary() {
        return primary;
    }

    /// The same curve seen from the other end.
    public BezierConnection secondary() {
        return new BezierConnection(bePositions.swap(), starts.swap(), axes.swap(), normals.swap(), !primary, hasGirder, trackMaterial);
    }

    public double getHandleLength() {
        return Math.max(0.5, starts.getFirst().distanceTo(starts.getSecond()) * 0.4);
    }

    public Vec3 getPosition(double t) {
        double handle = getHandleLength();
        return VecHelper.bezier(starts.getFirst(), starts.getSecond(), starts.getFirst().add(axes.getFirst().normalize().scale(handle)),
            starts.getSecond().add(axes.getSecond().normalize().scale(handle)), (float) t);
    }

    public double getLength() {
        double length = 0;
        Vec3 previous = getPosition(0);
        for (int i = 1; i <= SAMPLES; i++) {
            Vec3 next = getPosition(i / (double) SAMPLES);
            length += next.distanceTo(previous);
            previous = next;
        }
        return length;
    }

    public int getTrackItemCost() {
        return Math.max(1, Mth.ceil(getLength() / 2));
    }

    /// The columns the curve passes over, relative to the first end, with the rails' middle height
    /// there: the curve's height plus 3/16, less 1/4.
    public Map<Pair<Integer, Integer>, Double> rasterise() {
        Map<Pair<Integer, Integer>, Double> columns = new LinkedHashMap<>();
        BlockPos origin = bePositions.getFirst();
        int steps = Math.max(1, Mth.ceil(getLength() * 4));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = getPosition(i / (double) steps);
            columns.merge(Pair.of(Mth.floor(at.x) - origin.getX(), Mth.floor(at.z) - origin.getZ()), at.y - origin.getY() + 3 / 16D - 1 / 4D, Math::min);
        }
        return columns;
    }

    public void addItemsToPlayer(Player player) {
        player.getInventory().placeItemBackInInventory(new ItemStack(trackMaterial.getBlock(), getTrackItemCost()));
    }

    /// Particles are only drawn; nothing to do in the stand-in.
    public void spawnDestroyParticles(Level level) {
    }
}
