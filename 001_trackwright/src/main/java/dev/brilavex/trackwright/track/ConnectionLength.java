package dev.brilavex.trackwright.track;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.BezierTrackPointLocation;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import dev.brilavex.trackwright.config.Sides;
import dev.brilavex.trackwright.config.TrackwrightSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Raises Create's maximum track connection length to the configured one. Settings are read through
 * {@link Sides#forLevel}, so each side uses the settings it has for the level.
 */
public final class ConnectionLength {

    private ConnectionLength() {}

    /** The longest connection this side allows, never below Create's own limit. */
    public static int limit(int maxTrackLength, @Nullable TrackwrightSettings settings) {
        // Taking the maximum means the setting can only raise Create's limit, never lower it; with
        // no settings Create's value is used.
        return settings == null ? maxTrackLength : Math.max(maxTrackLength, settings.maxConnectionLength());
    }

    /** Raises Create's length limit for track placement; values that are not integers pass through. */
    public static Object forPlacement(Object maxTrackLength, Level level) {
        // Object in and out, so a value of any other type is returned untouched.
        return maxTrackLength instanceof Integer length
            ? limit(length, Sides.forLevel(level)) : maxTrackLength;
    }

    /**
     * Raises Create's length limit for track targeting, and never below the length of the curve the held item
     * already targets; values that are not integers pass through.
     */
    public static Object forTargeting(Object maxLength, UseOnContext context) {
        if (!(maxLength instanceof Integer length)) return maxLength;
        Level level = context.getLevel();
        int limit = limit(length, Sides.forLevel(level));
        ItemStack stack = context.getItemInHand();
        BlockPos selected = stack.get(AllDataComponents.TRACK_TARGETING_ITEM_SELECTED_POS);
        BezierTrackPointLocation bezier = stack.get(AllDataComponents.TRACK_TARGETING_ITEM_BEZIER);
        // A curve already targeted stays within reach: with a limit of 32 and a curve 40.3 long,
        // the limit becomes 41.
        if (selected != null && bezier != null) limit = Math.max(limit, curveLength(level, selected, bezier.curveTarget()));
        return limit;
    }

    /** The length of the connection from {@code pos} to {@code target}, rounded up; 0 when there is none or it is not finite. */
    public static int curveLength(Level level, BlockPos pos, BlockPos target) {
        if (!level.isLoaded(pos) || !(level.getBlockEntity(pos) instanceof TrackBlockEntity be)) return 0;
        BezierConnection connection = be.getConnections().get(target);
        if (connection == null) return 0;
        double length = connection.getLength();
        // Rounded up, so 12.2 gives 13; NaN or an infinite length gives 0, which never raises a
        // non-negative limit.
        return Double.isFinite(length) ? Mth.ceil(length) : 0;
    }

    /** Raises an integer limit to {@code reach} when {@code reach} exceeds it; other values pass through. */
    public static Object alongCurve(Object value, int reach) {
        // An equal reach leaves the value unchanged.
        return value instanceof Integer length && reach > length ? reach : value;
    }
}
