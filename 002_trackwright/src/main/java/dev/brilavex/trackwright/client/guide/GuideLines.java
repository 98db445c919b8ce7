package dev.brilavex.trackwright.client.guide;

import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;
import com.zurrtum.create.infrastructure.config.AllConfigs;
import com.zurrtum.create.infrastructure.config.CServer;

import dev.brilavex.trackwright.config.RemoteSettings;
import dev.brilavex.trackwright.mining.BlockMiner;
import dev.brilavex.trackwright.track.BoreAccess;
import dev.brilavex.trackwright.track.BorePlan;
import dev.brilavex.trackwright.track.ConnectionLength;
import dev.brilavex.trackwright.track.Gap;
import dev.brilavex.trackwright.track.Messages;
import dev.brilavex.trackwright.track.PlacementInfoExtension;
import dev.brilavex.trackwright.track.PlanGeometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/// The track-laying guide's wording: the start of the connection, the shape of the
/// one being aimed at, what it costs, and why it is refused.
public final class GuideLines {

    /// Statuses the server decides before it ever looks at the geometry. For these
    /// no shape is shown.
    private static final Set<String> BEFORE_GEOMETRY = Set.of(
        "track.second_point",
        "track.too_far",
        "track.original_missing",
        "track.turn_start"
    );

    /// Refusals that come only from the cost, once the shape itself is settled.
    private static final Set<String> COST_KNOWN = Set.of(
        "track.not_enough_tracks",
        "track.not_enough_pavement"
    );

    /// Curve radii at or above this count as a straight line, for which a radius is
    /// not worth a line of its own.
    private static final double STRAIGHT_RADIUS = 1_000;

    private GuideLines() {}

    /// First point placed, the second not yet chosen.
    public static List<Component> waiting(ConnectingFrom from, int walkCloser) {
        List<Component> lines = new ArrayList<>();
        lines.add(title());
        lines.add(line("trackwright.guide.start", position(from.pos())));
        // A positive count means the first point is out of reach from here, so the walking hint
        // replaces the aiming hint.
        if (walkCloser > 0) lines.add(outOfReach(walkCloser));
        else lines.add(Component.translatable("trackwright.guide.aim").withStyle(ChatFormatting.GRAY));
        if (WidestTurnLock.locked()) lines.add(lockLine());
        return lines;
    }

    /// Shown while the widest-turn lock is on.
    private static Component lockLine() {
        return Component.translatable(
            "trackwright.guide.lock_on",
            Component.keybind("trackwright.key.lock_widest_turn").withStyle(ChatFormatting.WHITE)
        ).withStyle(ChatFormatting.GRAY);
    }

    /// Reminds the player how to take the first point back.
    public static List<Component> undoHint() {
        return List.of(
            title(),
            Component.translatable(
                "trackwright.guide.undo",
                Component.keybind("trackwright.key.undo").withStyle(ChatFormatting.WHITE)
            ).withStyle(ChatFormatting.GRAY)
        );
    }

    /// How many blocks closer the player has to walk.
    public static Component outOfReach(int walkCloser) {
        String blocks = Integer.toString(walkCloser);
        return Component.translatable(
            walkCloser == 1 ? "trackwright.guide.out_of_reach_one" : "trackwright.guide.out_of_reach",
            Component.literal(blocks).withStyle(ChatFormatting.WHITE)
        ).withStyle(ChatFormatting.YELLOW);
    }

    /// Whether the server gives {@code message} before looking at the geometry.
    public static boolean beforeGeometry(String message) {
        return BEFORE_GEOMETRY.contains(message);
    }

    /// Whether the geometry is settled: the placement is valid, or refused only for
    /// its cost.
    public static boolean geometryFinal(TrackPlacement.PlacementInfo info) {
        // && binds tighter than ||, so an invalid placement with no message is never final.
        return info.valid || info.message != null && COST_KNOWN.contains(info.message);
    }

    /// The guide proper: everything about the connection being aimed at, from the
    /// position it starts at to why it is refused.
    public static List<Component> planned(
        ConnectingFrom from,
        BlockPos target,
        TrackPlacement.PlacementInfo info,
        PlanExtras extras,
        ItemStack tool
    ) {
        List<Component> lines = new ArrayList<>();
        lines.add(title());
        BlockPos start = from.pos();
        lines.add(line("trackwright.guide.start", position(start)));

        // Whether the shape line already named the lock, so the lock line is not
        // added a second time.
        boolean lockNamed = false;
        // When the target is the start itself, there is no offset, shape, cost or bore to
        // describe, and only the lock line and result can follow.
        if (!start.equals(target)) {
            int dx = target.getX() - start.getX();
            int dy = target.getY() - start.getY();
            int dz = target.getZ() - start.getZ();

            lines.add(line("trackwright.guide.offset", signed(dx), signed(dy), signed(dz)));

            // Horizontal length only; the rise is left out. For example dx 3, dz 4 gives 5. The
            // casts keep the squares from overflowing int on large offsets.
            double horizontal = Math.sqrt((double) dx * dx + (double) dz * dz);
            lines.add(counted(
                "trackwright.guide.length",
                "trackwright.guide.length_one",
                number(horizontal)
            ));

            // The straight-line distance against the configured length limit.
            Integer limit = connectionLimit();
            if (limit != null) {
                lines.add(line(
                    "trackwright.guide.reach",
                    number(Math.sqrt(start.distSqr(target))),
                    Integer.toString(limit)
                ));
            }

            // The shape only once the server got past the checks made before the
            // geometry.
            if (info.valid || info.message != null && !BEFORE_GEOMETRY.contains(info.message)) {
                addGeometry(lines, info, dx, dz);
            }

            if (info.valid) {
                PlanGeometry.Climb climb = PlanGeometry.climb(info.curve, dx, dy, dz);
                // 0.05 is the threshold below which number() would print the rise as 0, so a climb
                // line never reads "0".
                boolean climbs = Math.abs(climb.rise()) >= 0.05;

                if (climbs) addClimb(lines, climb);

                // Only a climb with no turn and no sideways shift gets the spread wording instead
                // of the turn wording.
                lockNamed = addShape(lines, info, extras, climbs && inLine(info, dx, dz));
            }

            // The cost, once it is known.
            if (info.valid || info.message != null && COST_KNOWN.contains(info.message)) {
                lines.add(line("trackwright.guide.tracks", Integer.toString(info.requiredTracks)));
                if (info.requiredPavement > 0) {
                    lines.add(line("trackwright.guide.paving", Integer.toString(info.requiredPavement)));
                }
            }

            // Relies on every PlacementInfo also implementing PlacementInfoExtension; otherwise
            // this cast throws ClassCastException.
            PlacementInfoExtension plan = (PlacementInfoExtension) info;
            if (info.valid && plan.trackwright$bridged()) {
                int through = plan.trackwright$bridgedCells().size();
                lines.add(Component.translatable(
                    through == 1 ? "trackwright.guide.through_blocks_one" : "trackwright.guide.through_blocks",
                    Component.literal(Integer.toString(through)).withStyle(ChatFormatting.WHITE)
                ).withStyle(ChatFormatting.AQUA));
                lines.add(Component.translatable("trackwright.guide.bridge_limits").withStyle(ChatFormatting.GRAY));
            }

            Gap gap = plan.trackwright$gap();
            if (gap != null) addGap(lines, gap);
            addBoreAccess(lines, plan);
            BorePlan bore = plan.trackwright$bore();
            // The "would" wording is used when the placement is refused or the bore has a problem,
            // so nothing reads as if it will happen.
            if (bore != null) addBore(lines, bore, tool, !info.valid || bore.problem() != null);

            if (info.valid && plan.trackwright$converts()) {
                lines.add(Component.translatable("trackwright.guide.convert").withStyle(ChatFormatting.AQUA));
            }

            if (plan.trackwright$guessed()) {
                lines.add(Component.translatable("trackwright.guide.out_of_view").withStyle(ChatFormatting.YELLOW));
            }

            // Nearby heights that would connect, while the geometry is still unsettled.
            HeightColumn column = extras.column();
            if (column != null && !geometryFinal(info)) {
                lines.add(heights(column, target));
            }
        }

        // Also reached when the target is the start. addShape reports whether the lock was already
        // named, so the lock line appears at most once.
        if (extras.locked() && !lockNamed) {
            lines.add(lockLine());
        }

        Component result = result(info);
        if (result != null) lines.add(result);

        return lines;
    }

    /// The heading change, or the sideways shift when the heading stays the same,
    /// and the tightest radius of the curve.
    private static void addGeometry(List<Component> lines, TrackPlacement.PlacementInfo info, int dx, int dz) {
        double change = PlanGeometry.headingChange(info.axis1, info.axis2);
        // A NaN heading change means the turn cannot be read, so no turn or shift line is added,
        // but the radius below is still checked.
        if (!Double.isNaN(change)) {
            // Changes under 0.5 count as keeping the heading, which is the same threshold inLine
            // uses.
            if (Math.abs(change) < 0.5) {
                double sideways = PlanGeometry.sideways(info.axis1, dx, dz);
                // A shift under 0.05 would print as 0, so it reads as no turn instead.
                if (Double.isNaN(sideways) || Math.abs(sideways) < 0.05) {
                    lines.add(Component.translatable("trackwright.guide.turn_none").withStyle(ChatFormatting.GRAY));
                } else {
                    lines.add(counted(
                        "trackwright.guide.shift",
                        "trackwright.guide.shift_one",
                        number(Math.abs(sideways))
                    ));
                }
            } else {
                lines.add(line(
                    change > 0
                        ? "trackwright.guide.turn_right"
                        : "trackwright.guide.turn_left",
                    number(Math.abs(change))
                ));
            }
        }

        // How tight the tightest part of the curve is; near-straight curves get no line.
        BezierConnection curve = info.curve;
        if (curve != null) {
            double radius = PlanGeometry.tightestRadius(curve);
            if (radius < STRAIGHT_RADIUS)
                lines.add(counted(
                    "trackwright.guide.radius",
                    "trackwright.guide.radius_one",
                    number(radius)
                ));
        }
    }

    /// Whether the stretch keeps its heading and does not shift sideways.
    private static boolean inLine(TrackPlacement.PlacementInfo info, int dx, int dz) {
        // Uses the same thresholds as addGeometry (0.5 heading, 0.05 sideways), so "in line"
        // matches a line that said no turn. A NaN reading counts as in line.
        double change = PlanGeometry.headingChange(info.axis1, info.axis2);
        if (!Double.isNaN(change) && Math.abs(change) >= 0.5) return false;
        double sideways = PlanGeometry.sideways(info.axis1, dx, dz);
        return Double.isNaN(sideways) || Math.abs(sideways) < 0.05;
    }

    private static void addClimb(List<Component> lines, PlanGeometry.Climb climb) {
        String rise = number(Math.abs(climb.rise()));
        // The singular form is chosen from the formatted text, so a rise of 0.97 prints "1" and
        // reads as singular, while 1.2 stays plural.
        boolean one = "1".equals(rise);

        String key;
        if (climb.rise() > 0) {
            key = one ? "trackwright.guide.climb_one" : "trackwright.guide.climb";
        } else {
            key = one ? "trackwright.guide.descend_one" : "trackwright.guide.descend";
        }

        lines.add(line(
            key,
            rise,
            number(climb.run()),
            Math.round(climb.steepest() * 100) + "%"
        ));
    }

    /// How the widest-turn setting shapes the curve, and how to change it. Returns
    /// whether this line named the lock.
    private static boolean addShape(
        List<Component> lines,
        TrackPlacement.PlacementInfo info,
        PlanExtras extras,
        boolean climbOnly
    ) {
        // No curve means there is no bend for the widest-turn setting to shape.
        if (info.curve == null) return false;

        boolean depends = extras.shapeDependsOnWidest(info);

        if (extras.maximised()) {
            // Returns true only here, telling planned() not to add the separate lock line.
            if (extras.locked()) {
                lines.add(Component.translatable(climbOnly
                        ? "trackwright.guide.climb_spread_locked"
                        : "trackwright.guide.widest_turn_locked").withStyle(ChatFormatting.GRAY));
                return true;
            }
            if (depends) {
                lines.add(Component.translatable(climbOnly
                        ? "trackwright.guide.climb_spread"
                        : "trackwright.guide.widest_turn").withStyle(ChatFormatting.GRAY));
            }
            return false;
        }

        // Without maximising, a hint is shown only when holding the key would change the curve.
        if (!depends) return false;
        if (climbOnly) {
            lines.add(hold("trackwright.guide.hold_spread", "trackwright.guide.hold_spread_lock"));
            return false;
        }
        // Shows the extents at both ends of the tightest curve, so the player can compare them
        // with the widest one.
        lines.add(line(
            "trackwright.guide.tightest_turn",
            Integer.toString(info.end1Extent),
            Integer.toString(info.end2Extent)
        ));
        lines.add(hold("trackwright.guide.hold_widest", "trackwright.guide.hold_widest_lock"));
        return false;
    }

    /// A hint when boring is not available, saying why.
    private static void addBoreAccess(List<Component> lines, PlacementInfoExtension plan) {
        // The switch covers every access value, so a new one fails to compile until it is given a
        // line or null.
        String key = switch (plan.trackwright$boreAccess()) {
            case NONE, ALLOWED -> null;
            case NO_TOOL -> "trackwright.guide.bore_hint";
            case OFF -> "trackwright.guide.bore_off";
            case CREATIVE_ONLY -> "trackwright.guide.bore_creative_only";
        };
        if (key != null)
            lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    private static void addGap(List<Component> lines, Gap gap) {
        int blocks = gap.cells().size();
        lines.add(Component.translatable(
            blocks == 1 ? "trackwright.guide.gaps_one" : "trackwright.guide.gaps",
            white(Integer.toString(blocks))
        ).withStyle(ChatFormatting.RED));
        // Reuses the bore-problem wording to name the blocking block and where it is.
        lines.add(Component.translatable(
            "trackwright.guide.bore_problem",
            gap.state().getBlock().getName().withStyle(ChatFormatting.WHITE),
            white(position(gap.pos()))
        ).withStyle(ChatFormatting.RED));
    }

    /// What the bore will break, what it costs the tool, and how tall the tunnel is.
    private static void addBore(
        List<Component> lines,
        BorePlan bore,
        ItemStack tool,
        boolean refused
    ) {
        int blocks = bore.cells().size();
        boolean one = blocks == 1;
        Component count = white(Integer.toString(blocks));

        Component toolName = tool.getHoverName().copy().withStyle(ChatFormatting.WHITE);
        if (bore.creative()) {
            String key = refused
                ? (one ? "trackwright.guide.bore_creative_would_one" : "trackwright.guide.bore_creative_would")
                : (one ? "trackwright.guide.bore_creative_one" : "trackwright.guide.bore_creative");
            lines.add(Component.translatable(key, count).withStyle(ChatFormatting.GOLD));
        }
        // A negative uses-left count means the tool's wear is not counted.
        else if (bore.usesLeft() < 0) {
            String key = refused
                ? (one ? "trackwright.guide.bore_free_would_one" : "trackwright.guide.bore_free_would")
                : (one ? "trackwright.guide.bore_free_one" : "trackwright.guide.bore_free");
            lines.add(Component.translatable(key, count, toolName).withStyle(ChatFormatting.GOLD));
        } else {
            String key = refused
                ? (one ? "trackwright.guide.bore_would_one" : "trackwright.guide.bore_would")
                : (one ? "trackwright.guide.bore_one" : "trackwright.guide.bore");
            lines.add(Component.translatable(
                key,
                count,
                toolName,
                white(Integer.toString(bore.wear())),
                white(Integer.toString(bore.usesLeft()))
            ).withStyle(ChatFormatting.GOLD));
        }

        String tunnel = bore.creative()
            ? (refused
                ? "trackwright.guide.bore_tunnel_creative_would"
                : "trackwright.guide.bore_tunnel_creative")
            : (refused
                ? "trackwright.guide.bore_tunnel_would"
                : "trackwright.guide.bore_tunnel");
        // The height is shown as headroom plus one, so a headroom of 2 reads as a tunnel 3 tall.
        lines.add(line(tunnel, Integer.toString(bore.headroom() + 1)));

        BlockMiner.Problem problem = bore.problem();
        // Problems in unloaded chunks get no line of their own.
        if (problem != null && problem.refusal() != BlockMiner.Refusal.NOT_LOADED)
            lines.add(Component.translatable(
                "trackwright.guide.bore_problem",
                problem.state().getBlock().getName().withStyle(ChatFormatting.WHITE),
                white(position(problem.pos()))
            ).withStyle(ChatFormatting.RED));

        // When nothing is in the track's own path and only body cells are to be broken, the bore
        // is marked optional.
        if (bore.trackCells().isEmpty() && !bore.bodyCells().isEmpty())
            lines.add(Component.translatable("trackwright.guide.bore_optional").withStyle(ChatFormatting.GRAY));
    }

    private static Component white(String text) {
        return Component.literal(text).withStyle(ChatFormatting.WHITE);
    }

    /// The nearest height that connects, or the searched range when none does.
    private static Component heights(HeightColumn column, BlockPos target) {
        Integer nearest = column.nearest();
        if (nearest == null) {
            return line(
                "trackwright.guide.no_height",
                Integer.toString(column.lowest()),
                Integer.toString(column.highest())
            );
        }
        // compute() never tries the target height, so change is never 0 and the else branch always
        // means lower.
        int change = nearest - target.getY();
        String blocks = Integer.toString(Math.abs(change));
        String key = change > 0
            ? (change == 1 ? "trackwright.guide.connects_higher_one" : "trackwright.guide.connects_higher")
            : (change == -1 ? "trackwright.guide.connects_lower_one" : "trackwright.guide.connects_lower");
        return line(key, blocks, Integer.toString(nearest));
    }

    /// Names the sprint key, and the lock key too when one is bound.
    private static Component hold(String key, String lockKey) {
        Component sprint = Component.keybind("key.sprint").withStyle(ChatFormatting.WHITE);
        if (WidestTurnLock.bound()) {
            return Component.translatable(
                lockKey,
                sprint,
                Component.keybind("trackwright.key.lock_widest_turn").withStyle(ChatFormatting.WHITE)
            ).withStyle(ChatFormatting.GRAY);
        }
        return Component.translatable(key, sprint).withStyle(ChatFormatting.GRAY);
    }

    /// Whether the placement is valid, or why it is refused.
    private static @Nullable Component result(TrackPlacement.PlacementInfo info) {
        if (info.valid) {
            return Component.translatable("create.track.valid_connection").withStyle(ChatFormatting.GREEN);
        }
        if (info.message == null) return null;
        // A cost refusal on a placement guessed out of view shows a grey note instead of a red
        // refusal, since the server makes the final count.
        if (COST_KNOWN.contains(info.message) && ((PlacementInfoExtension) info).trackwright$guessed()) {
            return Component.translatable("trackwright.guide.server_counts").withStyle(ChatFormatting.GRAY);
        }
        // The status is a Create key without its namespace; "track.too_far" becomes
        // "create.track.too_far".
        String key = "create." + info.message;
        String fallback = Messages.fallback(key);
        MutableComponent text = fallback != null
            ? Component.translatableWithFallback(key, fallback)
            : Component.translatable(key);
        // The second-point status is a prompt and not a refusal, so it is shown white.
        return text.withStyle("track.second_point".equals(info.message) ? ChatFormatting.WHITE : ChatFormatting.RED);
    }

    /// The longest connection allowed, or null while the server config is not available.
    public static @Nullable Integer connectionLimit() {
        CServer server = AllConfigs.server();
        // Until the server config is available there is no limit to show, and the reach line is
        // left out.
        if (server == null) return null;
        return ConnectionLength.limit(server.trains.maxTrackPlacementLength.get(), RemoteSettings.get());
    }

    private static Component title() {
        return Component.translatable("trackwright.guide.title").withStyle(ChatFormatting.GOLD);
    }

    /// Picks the singular key when the value reads as exactly one.
    private static Component counted(String key, String oneKey, String value) {
        // Compares the formatted text, so any value that rounds to "1" takes the singular key.
        return line("1".equals(value) ? oneKey : key, value);
    }

    private static Component line(String key, String... values) {
        Object[] arguments = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value is a white literal inside a grey line, so the numbers stand out.
            arguments[i] = Component.literal(values[i]).withStyle(ChatFormatting.WHITE);
        }
        return Component.translatable(key, arguments).withStyle(ChatFormatting.GRAY);
    }

    private static String position(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static String signed(int value) {
        // Zero shows without a sign; negatives already carry their minus.
        return value > 0 ? "+" + value : Integer.toString(value);
    }

    /// Whole numbers without decimals, anything else to one decimal place.
    private static String number(double value) {
        double rounded = Math.rint(value);
        // Within 0.05 of a whole number prints as an integer: 2.96 gives "3", 2.94 gives "2.9".
        // -0.02 becomes "0" and not "-0". Locale.ROOT keeps the decimal point a dot.
        if (Math.abs(value - rounded) < 0.05) {
            return Long.toString((long) rounded);
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
