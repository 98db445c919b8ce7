/*
 * Supplies replacement values for Create's track placement length limit. limit never lowers
 * Create's value and raises it to the configured maximum. forTargeting also raises it to the
 * length of the curve already stored at the held item's selected position. A per-thread curve
 * reach, set by enterCurveReach and restored by exitCurveReach, lets duringCurveReach raise
 * Create's configured maximum placement length while that reach is active.
 */
package dev.brilavex.trackwright.track;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;
import com.zurrtum.create.infrastructure.component.BezierTrackPointLocation;
import com.zurrtum.create.infrastructure.config.AllConfigs;
import com.zurrtum.create.infrastructure.config.CServer;

import dev.brilavex.trackwright.config.Sides;
import dev.brilavex.trackwright.config.TrackwrightSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Raises Create's track placement length limit to the configured maximum, and to the length of an
 * existing curve that is being targeted.
 */
public final class ConnectionLength {
	public static final int CURVE_REACH_MARGIN = 16;
	/**
	 * Holds the reach between enterCurveReach and exitCurveReach; it is null when no reach is
	 * active on this thread.
	 */
	private static final ThreadLocal<Integer> CURVE_REACH = new ThreadLocal<>();

	private ConnectionLength() {
	}

	public static int limit(int createLength, @Nullable TrackwrightSettings settings) {
		// Takes the larger value: Create's 32 with a configured 64 gives 64, and with no settings
		// 32 stays.
		return settings == null ? createLength : Math.max(createLength, settings.maxConnectionLength());
	}

	public static Object forPlacement(Object value, Level level) {
		// Values that are not Integer pass through unchanged.
		return value instanceof Integer createLength ? limit(createLength, Sides.forLevel(level)) : value;
	}

	public static Object forTargeting(Object value, UseOnContext context) {
		if (!(value instanceof Integer createLength)) return value;
		var level = context.getLevel();
		int limit = limit(createLength, Sides.forLevel(level));
		ItemStack stack = context.getItemInHand();
		BlockPos selected = stack.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS);
		BezierTrackPointLocation bezier = stack.get(AllDataComponents.TRACK_TARGETING_ITEM_BEZIER);
		// The existing curve's length counts only when the held item stores both a selected
		// position and a curve target.
		if (selected != null && bezier != null) {
			limit = Math.max(limit, curveLength(level, selected, bezier.curveTarget()));
		}
		return Integer.valueOf(limit);
	}

	public static int curveLength(Level level, BlockPos pos, BlockPos target) {
		if (!level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof TrackBlockEntity track)) return 0;
		BezierConnection connection = track.getConnections().get(target);
		if (connection == null) return 0;
		double length = connection.getLength();
		// The length is rounded up so the whole curve fits, for example 40.2 becomes 41; a NaN or
		// infinite length gives 0, which leaves the limit unchanged.
		return Double.isFinite(length) ? Mth.ceil(length) : 0;
	}

	/**
	 * Returns the previous reach, which must be passed to exitCurveReach so that nested uses
	 * restore it.
	 */
	public static @Nullable Integer enterCurveReach(int reach) {
		var previous = CURVE_REACH.get();
		CURVE_REACH.set(reach);
		return previous;
	}

	public static void exitCurveReach(@Nullable Integer previous) {
		// Removing the entry rather than setting null leaves nothing stored on the thread.
		if (previous == null) CURVE_REACH.remove();
		else CURVE_REACH.set(previous);
	}

	public static Object duringCurveReach(Object configValue, Object value) {
		var reach = CURVE_REACH.get();
		// Acts only when the reach exceeds Create's value, for example a reach of 50 over 32.
		if (reach == null || !(value instanceof Integer createLength) || reach <= createLength) return value;
		CServer server = AllConfigs.server();
		// configValue is compared by identity, so only Create's own max track placement length
		// setting is raised.
		return server != null && configValue == server.trains.maxTrackPlacementLength ? reach : value;
	}
}
