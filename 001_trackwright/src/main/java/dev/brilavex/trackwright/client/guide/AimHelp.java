package dev.brilavex.trackwright.client.guide;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllTags;
import com.simibubi.create.content.trains.track.ITrackBlock;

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
 * Adjusts the player's aim while a track selection is in hand: extends it past the player's reach
 * up to the preview range, optionally treats a replaceable plant as the ground beneath it, and
 * tracks how long a far aim has rested on one block.
 */
public final class AimHelp {

	/**
	 * The ticks a far aim must rest on one block before deep checks are allowed.
	 */
	private static final int SETTLE_TICKS = 4;

	/**
	 * How many blocks closer the player would need to walk to reach the far block, or 0.
	 */
	private static int walkCloser;

	/**
	 * Whether the current aim was extended past the player's reach.
	 */
	private static boolean farAim;

	/**
	 * The far block the aim is resting on, and for how many ticks it has rested there.
	 */
	private static @Nullable BlockPos settlePos;
	private static int settleTicks;

	private AimHelp() {
	}

	/**
	 * Clear all aim state.
	 */
	public static void reset() {
		walkCloser = 0;
		farAim = false;
		settlePos = null;
		settleTicks = 0;
	}

	/**
	 * The aim after the adjustments, or the real one unchanged while no track selection is in hand.
	 *
	 * @param real the vanilla pick result
	 * @return the adjusted aim
	 */
	public static @Nullable HitResult aim(Minecraft mc, @Nullable HitResult real) {
		// Both flags are cleared on every call, so they describe only the current aim.
		walkCloser = 0;
		farAim = false;
		LocalPlayer player = mc.player;
		if (player == null || !holdsSelection(player)) {
			// Losing the selection also clears the settle count.
			settle(null);
			return real;
		}

		ClientSettings settings = ClientConfig.get();
		HitResult aim = real;
		if (aim == null || aim.getType() == HitResult.Type.MISS) {
			// Nothing within reach: pick again over the longer range.
			HitResult far = player.pick(Math.max(farRange(), settings.previewRange()), 1.0F, false);
			if (far.getType() == HitResult.Type.BLOCK) {
				double distance = player.getEyePosition().distanceTo(far.getLocation());
				// At least one block.
				walkCloser = Math.max(1, Mth.ceil(distance - player.blockInteractionRange()));
				// walkCloser is already set even when the hit lies beyond the preview range and
				// the aim is not extended.
				if (distance <= settings.previewRange()) {
					aim = far;
					farAim = true;
				}
			}
		}

		// This also applies to near hits, not only to far ones.
		if (settings.plantsCountAsGround() && aim instanceof BlockHitResult block && block.getType() == HitResult.Type.BLOCK)
			aim = groundUnderPlant(player.level(), block);

		// Only far aims are counted, and the count uses the position after any plant adjustment. A
		// near aim resets it.
		settle(farAim && aim instanceof BlockHitResult block ? block.getBlockPos() : null);

		return aim;
	}

	/**
	 * How many blocks closer the player would need to walk to reach the far block, or 0.
	 */
	public static int walkCloser() {
		return walkCloser;
	}

	/**
	 * Whether deep checks may run: always for a near aim, and for a far aim once it has settled.
	 * See {@link #SETTLE_TICKS}.
	 */
	public static boolean deepChecksAllowed() {
		// Example: the first call on a new block sets the count to 0. With SETTLE_TICKS = 4, deep
		// checks open on the fifth consecutive call on that block.
		return !farAim || settleTicks >= SETTLE_TICKS;
	}

	/**
	 * The real face once deep checks are allowed, otherwise {@link Direction#DOWN}.
	 */
	public static Direction faceForSquares(Direction realFace) {
		return deepChecksAllowed() ? realFace : Direction.DOWN;
	}

	/**
	 * The far pick range: the connection limit, capped at 128, or 128 when there is no limit.
	 */
	static double farRange() {
		Integer limit = GuideLines.connectionLimit();
		// Example: a limit of 200 gives 128, and a limit of 64 gives 64.
		return limit == null ? 128.0 : Math.min(limit, 128);
	}

	/**
	 * Whether the player holds track in either hand with a connection already started.
	 */
	static boolean holdsSelection(LocalPlayer player) {
		ItemStack stack = player.getMainHandItem();
		// The off hand is used only when the main hand holds no track. Track in the main hand with
		// no connection started means there is no selection, whatever the off hand holds.
		if (!AllTags.AllBlockTags.TRACKS.matches(stack))
			stack = player.getOffhandItem();
		return AllTags.AllBlockTags.TRACKS.matches(stack) && stack.has(AllDataComponents.TRACK_CONNECTING_FROM);
	}

	/**
	 * If the hit block is a replaceable non-track block standing on a solid non-track block,
	 * return a hit on the top face of the block below instead; otherwise return the hit unchanged.
	 */
	private static BlockHitResult groundUnderPlant(Level level, BlockHitResult hit) {
		BlockPos plant = hit.getBlockPos();
		BlockState standing = level.getBlockState(plant);
		// Track blocks are never treated as plants or as ground.
		if (standing.getBlock() instanceof ITrackBlock || !standing.canBeReplaced())
			return hit;
		BlockPos below = plant.below();
		BlockState base = level.getBlockState(below);
		if (base.getBlock() instanceof ITrackBlock || base.canBeReplaced())
			return hit;
		// The hit point is the centre of the plant block's bottom face.
		return new BlockHitResult(
			new Vec3(plant.getX() + 0.5, plant.getY(), plant.getZ() + 0.5),
			Direction.UP, below, false);
	}

	/**
	 * Count how many ticks the far aim has rested on one block.
	 *
	 * @param far the far block aimed at, or null when there is no far aim
	 */
	private static void settle(@Nullable BlockPos far) {
		if (far == null) {
			settlePos = null;
			settleTicks = 0;
		} else if (far.equals(settlePos)) {
			settleTicks++;
		} else {
			// The position is copied with immutable() so that a mutable position passed in cannot
			// change the stored one.
			settlePos = far.immutable();
			settleTicks = 0;
		}
	}

}
