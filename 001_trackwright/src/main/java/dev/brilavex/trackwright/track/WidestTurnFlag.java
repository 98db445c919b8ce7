package dev.brilavex.trackwright.track;

import com.simibubi.create.AllDataComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Records, per thread, whether a server-side track use happened during one use-on-block call.
public final class WidestTurnFlag {
	/**
	 * The flag is per thread, so a use on one thread never sets it for a call running on another.
	 */
	private static final ThreadLocal<Boolean> TRACK_USED = ThreadLocal.withInitial(() -> false);

	private WidestTurnFlag() {}

	public static void beforeUseOnBlock() {
		TRACK_USED.set(false);
	}

	public static void trackUsed(Level level) {
		// Client-side uses are ignored; only a server use keeps the extended-curve data.
		if (!level.isClientSide()) TRACK_USED.set(true);
	}

	// When the click did not use track, drop the extended-curve data from the held stack.
	public static void afterUseOnBlock(ServerPlayer player, InteractionHand hand) {
		boolean trackUsed = TRACK_USED.get();
		// The flag is cleared before returning, so a later call starts from false even without
		// beforeUseOnBlock.
		TRACK_USED.set(false);

		if (trackUsed) return;
		ItemStack stack = player.getItemInHand(hand);
		if (stack.has(AllDataComponents.TRACK_EXTENDED_CURVE)) stack.remove(AllDataComponents.TRACK_EXTENDED_CURVE);
	}
}
