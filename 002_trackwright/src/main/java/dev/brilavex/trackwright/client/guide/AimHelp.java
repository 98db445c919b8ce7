package dev.brilavex.trackwright.client.guide;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItemTags;
import com.zurrtum.create.content.trains.track.ITrackBlock;

import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.client.config.ClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Adjusts the player's aim while a track selection is held: reaches past
 * interaction range for previews and looks through plants to the ground.
 */
public final class AimHelp {

    /**
     * Ticks a new far block must stay aimed at before the deep checks may
     * judge it.
     */
    private static final int SETTLE_TICKS = 4;

    /** Blocks to walk before a missed aim's block comes in reach; 0 when none. */
    private static int walkCloser;
    /**
     * True only when this call's hit came from the far pick, not the real hit result.
     */
    private static boolean farAim;
    /**
     * Counts how many consecutive aim calls have resolved to the same far block.
     */
    private static @Nullable BlockPos settlePos;
    private static int settleTicks;

    private AimHelp() {}

    /** Clears all aim state. */
    public static void reset() {
        walkCloser = 0;
        farAim = false;
        settlePos = null;
        settleTicks = 0;
    }

    /**
     * Replaces the hit result while a track selection is held: a miss becomes
     * the block up to the far range if it lies within the preview range, and
     * a plant may resolve to the ground beneath it.
     */
    public static @Nullable HitResult aim(Minecraft mc, @Nullable HitResult real) {
        // Cleared on every call, so an early return never reports an earlier frame's values.
        walkCloser = 0;
        farAim = false;
        LocalPlayer player = mc.player;
        if (player == null || !holdsSelection(player)) {
            // Without a selection, settling restarts, and the next far aim counts from zero.
            settle(null);
            return real;
        }
        ClientSettings settings = ClientConfig.get();
        HitResult hit = real;
        if (hit == null || hit.getType() == HitResult.Type.MISS) {
            // Picks to the larger of the two ranges, so walkCloser is reported even beyond the
            // preview range. A preview range of 0 still picks out to farRange().
            HitResult ahead = player.pick(Math.max(farRange(), settings.previewRange()), 1, false);
            if (ahead.getType() == HitResult.Type.BLOCK) {
                double distance = player.getEyePosition().distanceTo(ahead.getLocation());
                // ceil, or a reach of 4.2 rounds to 4 and lands short of where
                // the hold opens.
                walkCloser = Math.max(1, Mth.ceil(distance - player.blockInteractionRange()));
                // Beyond the preview range the miss stands, but walkCloser is still set.
                if (distance <= settings.previewRange()) {
                    hit = ahead;
                    farAim = true;
                }
            }
        }
        // Applies to near and far hits alike.
        if (settings.plantsCountAsGround() && hit instanceof BlockHitResult block
                && block.getType() == HitResult.Type.BLOCK) {
            hit = groundUnderPlant(player.level(), block);
        }
        // Settling follows the resolved block, which may be the ground under a plant. Near aims
        // reset it.
        settle(farAim && hit instanceof BlockHitResult block ? block.getBlockPos() : null);
        return hit;
    }

    /** Zero when the aim is within reach of right-clicking; otherwise how far to walk. */
    public static int walkCloser() {
        return walkCloser;
    }

    /** False for brand-new far aims; true for near aims and settled far ones. */
    public static boolean deepChecksAllowed() {
        // The first call at a block sets 0, so deep checks open on the fifth consecutive call at
        // that block.
        return !farAim || settleTicks >= SETTLE_TICKS;
    }

    /** The face to mark squares for; {@link Direction#DOWN} while a far aim is still settling. */
    public static Direction faceForSquares(Direction face) {
        return deepChecksAllowed() ? face : Direction.DOWN;
    }

    /** The farthest a missed aim is picked: the connection limit, capped at 128 blocks. */
    static double farRange() {
        Integer limit = GuideLines.connectionLimit();
        // With no known connection limit this uses 128. Larger limits are capped at 128.
        return limit == null ? 128.0 : Math.min(limit, 128);
    }

    static boolean holdsSelection(LocalPlayer player) {
        ItemStack held = player.getMainHandItem();
        // The off hand is only consulted when the main hand holds no track. A main-hand track
        // without a selection therefore returns false, even if the off hand holds one.
        if (!held.is(AllItemTags.TRACKS)) held = player.getOffhandItem();
        return held.is(AllItemTags.TRACKS) && held.has(AllDataComponents.TRACK_CONNECTING_FROM);
    }

    /**
     * A replaceable, non-track block with solid non-track ground beneath it is
     * aimed as the top face of that ground; anything else keeps its hit.
     */
    private static BlockHitResult groundUnderPlant(Level level, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ITrackBlock || !state.canBeReplaced()) return hit;
        BlockPos below = pos.below();
        BlockState ground = level.getBlockState(below);
        if (ground.getBlock() instanceof ITrackBlock || ground.canBeReplaced()) return hit;
        // The hit point is the plant block's bottom centre, which is the top face of the ground
        // below.
        return new BlockHitResult(
            new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5),
            Direction.UP,
            below,
            false
        );
    }

    private static void settle(@Nullable BlockPos far) {
        if (far == null) {
            settlePos = null;
            settleTicks = 0;
        } else if (far.equals(settlePos)) {
            settleTicks++;
        } else {
            // immutable() keeps the stored position from changing if a mutable one was passed.
            settlePos = far.immutable();
            settleTicks = 0;
        }
    }
}
