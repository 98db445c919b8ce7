package dev.brilavex.trackwright.actors;

import com.zurrtum.create.content.contraptions.behaviour.MovementContext;
import com.zurrtum.create.content.kinetics.base.BlockBreakingMovementBehaviour;
import com.zurrtum.create.content.kinetics.base.DirectionalKineticBlock;
import com.zurrtum.create.content.kinetics.drill.DrillMovementBehaviour;
import com.zurrtum.create.content.trains.entity.CarriageContraption;

import dev.brilavex.trackwright.config.ServerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Lets a train-mounted drill break the whole face in front of it rather than only the
 * block it enters.
 *
 * {@link #afterVisit} queues the cells covered by the drill's face along the path
 * travelled since the last visit; {@link #afterTick} hands one queued cell at a time
 * to Create's breaking logic and stalls the contraption while it is being broken.
 */
public final class DrillFace {
    /**
     * Packed BlockPos longs, nearest to the drill first; the key is removed once the queue is used
     * up or emptied.
     */
    public static final String QUEUE = "TrackwrightFaceQueue";

    /**
     * These three keys must match the ones Create's breaking behaviour keeps in the same data tag,
     * since they are read here and written to hand it a target.
     */
    private static final String BREAKING_POS = "BreakingPos";
    private static final String WAITING_TICKS = "WaitingTicks";
    private static final String PROGRESS = "Progress";
    /**
     * The drill position at the last visit, stored as the raw bits of three doubles.
     */
    private static final String PREVIOUS = "TrackwrightFacePrevious";
    // 5x5 sample grid across the drill's face, reaching 0.45 of a block either side of center.
    private static final double REACH = 0.45;
    private static final double[] ACROSS = {-REACH, -REACH / 2, 0, REACH / 2, REACH};
    // Sampling interval along the path travelled since the last visit.
    private static final double STEP = 0.25;
    // A longer hop since the last visit is not swept; sampling starts at the current position.
    private static final double MAX_SWEEP = 4;
    // Movement below this counts as standing still, which keeps the pending queue.
    private static final double STILL_SQR = 0.1 * 0.1;
    // Queued cells farther than this from the drill are dropped.
    private static final double MAX_DISTANCE_SQR = 9;

    private DrillFace() {
    }

    /** Whether full-face drilling applies: a server-side drill on a train, with the option enabled. */
    public static boolean applies(Object behaviour, MovementContext context) {
        return behaviour instanceof DrillMovementBehaviour
            && context.contraption instanceof CarriageContraption
            && context.world != null
            && !context.world.isClientSide()
            && context.position != null
            && context.rotation != null
            && context.state.hasProperty(DirectionalKineticBlock.FACING)
            && ServerConfig.get().trainDrillsFullFace();
    }

    /** Queues the cells the drill's face covered since the last visit, nearest first, excluding the entered block. */
    public static void afterVisit(BlockBreakingMovementBehaviour behaviour, MovementContext context, BlockPos entered) {
        if (!applies(behaviour, context)) {
            return;
        }
        CompoundTag data = context.data;
        Vec3 point = context.position;
        Vec3 from = previous(data);
        // The sweep continues only if the drill is within MAX_SWEEP of its last position and is
        // either nearly still or moving the way it points. For example, a step from (0,0,0) to
        // (0.5,0,0) with motion along +x continues. A reversal or a long jump starts afresh and
        // discards the pending queue.
        boolean continuous = from != null
            && from.distanceTo(point) <= MAX_SWEEP
            && (from.distanceToSqr(point) < STILL_SQR || point.subtract(from).dot(context.motion) > 0);
        // The position is recorded on every visit, even when the sweep restarts.
        data.putLongArray(PREVIOUS, new long[] {
            Double.doubleToLongBits(point.x),
            Double.doubleToLongBits(point.y),
            Double.doubleToLongBits(point.z),
        });
        // Passing null makes cells sample only the current position.
        Set<BlockPos> merged = new LinkedHashSet<>(cells(context, entered, continuous ? from : null));
        if (continuous) {
            // Carry over the cells still pending from earlier visits.
            for (long packed : data.getLongArray(QUEUE).orElse(new long[0])) {
                BlockPos pos = BlockPos.of(packed);
                if (!pos.equals(entered)) {
                    merged.add(pos);
                }
            }
        }
        List<BlockPos> queue = new ArrayList<>();
        for (BlockPos pos : merged) {
            // The limit is 3 blocks from the drill, the square root of 9.
            if (pos.distToCenterSqr(point) <= MAX_DISTANCE_SQR) {
                queue.add(pos);
            }
        }
        if (queue.isEmpty()) {
            clear(data);
            return;
        }
        // Carried-over cells were appended after the new ones, so the merged set is sorted again.
        queue.sort((a, b) -> Double.compare(a.distToCenterSqr(point), b.distToCenterSqr(point)));
        long[] packed = new long[queue.size()];
        for (int i = 0; i < packed.length; i++) {
            packed[i] = queue.get(i).asLong();
        }
        data.putLongArray(QUEUE, packed);
    }

    /** Hands the next breakable queued cell to Create's breaking logic and stalls the contraption while it is broken. */
    public static void afterTick(BlockBreakingMovementBehaviour behaviour, MovementContext context) {
        CompoundTag data = context.data;
        if (!data.contains(QUEUE)) {
            return;
        }
        // Only the queue is dropped; PREVIOUS is kept.
        if (!applies(behaviour, context)) {
            clear(data);
            return;
        }
        if (data.contains(WAITING_TICKS)) {
            // Create is still counting down before breaking; leave it alone.
            return;
        }
        // A target with progress is being broken. A target without progress that is still
        // breakable is waiting to start. Only a stuck target is released so the next cell can be
        // chosen.
        if (data.contains(BREAKING_POS)) {
            if (data.contains(PROGRESS)) {
                return;
            } else if (stuck(behaviour, context)) {
                data.remove(BREAKING_POS);
            } else {
                return;
            }
        }
        long[] packed = data.getLongArray(QUEUE).orElse(new long[0]);
        Level level = context.world;
        int used = 0;
        BlockPos found = null;
        // Entries up to the chosen cell are consumed. Cells that are too far, unloaded or
        // unbreakable are dropped, not retried.
        while (used < packed.length && found == null) {
            BlockPos pos = BlockPos.of(packed[used++]);
            if (pos.distToCenterSqr(context.position) > MAX_DISTANCE_SQR || !level.isLoaded(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (TrainActors.canBreak(behaviour, context, level, pos, state, behaviour.canBreak(level, pos, state))) {
                found = pos;
            }
        }
        // Removing the key lets later ticks return early at the first check.
        if (used >= packed.length) {
            data.remove(QUEUE);
        } else {
            data.putLongArray(QUEUE, Arrays.copyOfRange(packed, used, packed.length));
        }
        if (found != null) {
            data.store(BREAKING_POS, BlockPos.CODEC, found);
            // The contraption stalls so the train does not move past the cell while it is broken.
            context.stall = true;
        }
    }

    /** Whether the current target is missing, unloaded or no longer breakable. */
    private static boolean stuck(BlockBreakingMovementBehaviour behaviour, MovementContext context) {
        BlockPos pos = context.data.read(BREAKING_POS, BlockPos.CODEC).orElse(null);
        Level level = context.world;
        if (pos == null || !level.isLoaded(pos)) {
            return true;
        }
        BlockState state = level.getBlockState(pos);
        return !TrainActors.canBreak(behaviour, context, level, pos, state, behaviour.canBreak(level, pos, state));
    }

    private static @Nullable Vec3 previous(CompoundTag data) {
        long[] bits = data.getLongArray(PREVIOUS).orElse(null);
        if (bits == null || bits.length != 3) {
            return null;
        }
        return new Vec3(Double.longBitsToDouble(bits[0]), Double.longBitsToDouble(bits[1]), Double.longBitsToDouble(bits[2]));
    }

    /** Cells covered by the drill's face, swept from {@code from} to the current position, nearest first. */
    public static List<BlockPos> cells(MovementContext context, BlockPos entered, @Nullable Vec3 from) {
        Direction facing = context.state.getValue(DirectionalKineticBlock.FACING);
        // Built in the contraption's own frame; context.rotation maps it to world space.
        Vec3 localFacing = Vec3.atLowerCornerOf(facing.getUnitVec3i());
        // Any axis perpendicular to the facing works; east is used when the drill points up or down.
        Vec3i a = facing.getAxis() == Direction.Axis.Y ? Direction.EAST.getUnitVec3i() : Direction.UP.getUnitVec3i();
        Vec3 localA = Vec3.atLowerCornerOf(a);
        // Facing and A are perpendicular axis unit vectors, so B is the third axis of the face
        // plane.
        Vec3 localB = localFacing.cross(localA);
        Vec3 worldA = context.rotation.apply(localA).normalize();
        Vec3 worldB = context.rotation.apply(localB).normalize();
        Vec3 point = context.position;
        if (from == null || from.distanceTo(point) > MAX_SWEEP) {
            from = point;
        }
        // One plane is sampled every STEP along the path. For example, a 1-block hop gives 4 steps
        // and 5 planes of 25 samples each. A zero hop gives 1 step and two identical planes. The
        // 4-block maximum gives 17 planes.
        int steps = Math.max(1, (int) Math.ceil(from.distanceTo(point) / STEP));
        Set<BlockPos> out = new LinkedHashSet<>();
        for (int s = 0; s <= steps; s++) {
            Vec3 plane = from.lerp(point, (double) s / steps);
            for (double u : ACROSS) {
                for (double v : ACROSS) {
                    // containing floors each coordinate, so a sample maps to the cell it lies in.
                    BlockPos pos = BlockPos.containing(plane.add(worldA.scale(u)).add(worldB.scale(v)));
                    if (!pos.equals(entered)) {
                        out.add(pos);
                    }
                }
            }
        }
        List<BlockPos> list = new ArrayList<>(out);
        list.sort((x, y) -> Double.compare(x.distToCenterSqr(point), y.distToCenterSqr(point)));
        return list;
    }

    /**
     * PREVIOUS is kept, so a later visit can still sweep from the last position; reset drops both.
     */
    public static void clear(CompoundTag data) {
        data.remove(QUEUE);
    }

    public static void reset(CompoundTag data) {
        data.remove(QUEUE);
        data.remove(PREVIOUS);
    }
}
