package dev.brilavex.trackwright.client.guide;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackPlacement;
import com.simibubi.create.infrastructure.config.AllConfigs;
import com.simibubi.create.infrastructure.config.CServer;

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

/**
 * Builds the lines of text shown in the track placement guide.
 * 
 * Most of it is read from the {@link TrackPlacement.PlacementInfo} the track preview already computed.
 *
 */
public final class GuideLines {

    /// Results that say no more than "the geometry has not settled yet".
    private static final Set<String> BEFORE_GEOMETRY = Set.of(
            "track.second_point", "track.too_far", "track.original_missing", "track.turn_start"
    );

    /// Results that still mean the turn was valid, so the cost is worth reporting.
    private static final Set<String> COST_KNOWN = Set.of("track.not_enough_tracks", "track.not_enough_pavement");

    /// Radii at or beyond this are treated as straight and not reported.
    private static final double STRAIGHT_RADIUS = 1000.0;

    private GuideLines() {}

    /**
     * Lines shown while only the start point is chosen.
     */
    public static List<Component> waiting(TrackPlacement.ConnectingFrom from, int walkCloser) {
        var lines = new ArrayList<Component>();
        lines.add(title());
        lines.add(line("trackwright.guide.start", position(from.pos())));

        // Zero or less means the target is in reach, so the aim hint takes the place of the
        // distance warning.
        if (walkCloser > 0) lines.add(outOfReach(walkCloser));
        else lines.add(Component.translatable("trackwright.guide.aim").withStyle(ChatFormatting.GRAY));
        // Remind the player that the widest-turn lock is on.
        if (WidestTurnLock.locked()) lines.add(lockLine());

        return lines;
    }

    /**
     * Notes that the widest-turn lock is on, naming its key.
     */
    private static Component lockLine() {
        return Component.translatable(
            "trackwright.guide.lock_on", Component.keybind("trackwright.key.lock_widest_turn").withStyle(ChatFormatting.WHITE)
        ).withStyle(ChatFormatting.GRAY);
    }

    /**
     * The title plus a hint naming the undo key.
     */
    public static List<Component> undoHint() {
        return List.of(title(), Component.translatable(
                "trackwright.guide.undo", Component.keybind("trackwright.key.undo").withStyle(ChatFormatting.WHITE)
        ).withStyle(ChatFormatting.GRAY));
    }

    public static Component outOfReach(int walkCloser) {
        String blocks = Integer.toString(walkCloser);
        // Exactly one block takes the singular key. Zero and negative values are never passed here
        // from waiting().
        return Component.translatable(
            walkCloser == 1 ? "trackwright.guide.out_of_reach_one" : "trackwright.guide.out_of_reach",
            Component.literal(blocks).withStyle(ChatFormatting.WHITE)
        ).withStyle(ChatFormatting.YELLOW);
    }

    public static boolean beforeGeometry(String message) {
        return BEFORE_GEOMETRY.contains(message);
    }

    /**
     * Whether the geometry is settled: the connection is valid, or it failed only on cost.
     */
    public static boolean geometryFinal(TrackPlacement.PlacementInfo info) {
        var extension = (PlacementInfoExtension) info;
        String message = extension.trackwright$message();
        return extension.trackwright$valid() || message != null && COST_KNOWN.contains(message);
    }

    /**
     * Lines describing the connection from the start point to the target.
     */
    public static List<Component> planned(
            TrackPlacement.ConnectingFrom from, BlockPos target, TrackPlacement.PlacementInfo info,
            PlanExtras extras, ItemStack tool
    ) {
        var lines = new ArrayList<Component>();
        lines.add(title());

        BlockPos start = from.pos();
        lines.add(line("trackwright.guide.start", position(start)));

        // True once a shape line has named the lock, so the trailing hint does not repeat it.
        boolean lockNamed = false;

        // When the target is the start itself, only the title, start, lock and result lines
        // appear.
        if (!start.equals(target)) {
            var extension = (PlacementInfoExtension) info;
            boolean valid = extension.trackwright$valid();
            String message = extension.trackwright$message();

            int dx = target.getX() - start.getX();
            int dy = target.getY() - start.getY();
            int dz = target.getZ() - start.getZ();
            lines.add(line(
                "trackwright.guide.offset",
                signed(dx), signed(dy), signed(dz)
            ));

            // Only dx and dz are used here, so climbing does not lengthen this figure. They are
            // cast to double before squaring so large offsets cannot overflow int. For dx 3, dz 4
            // it gives 5.
            double horizontal = Math.sqrt((double) dx * dx + (double) dz * dz);
            lines.add(counted("trackwright.guide.length", "trackwright.guide.length_one", number(horizontal)));

            Integer limit = connectionLimit();
            if (limit != null) {
                // Unlike the length above, reach uses the full three-dimensional distance, dy
                // included. distSqr is squared, hence the square root.
                lines.add(line(
                    "trackwright.guide.reach",
                    number(Math.sqrt(start.distSqr(target))),
                    Integer.toString(limit)
                ));
            }

            // Describe the geometry once it was worked out, even if the connection then failed.
            if (valid || message != null && !BEFORE_GEOMETRY.contains(message)) {
                addGeometry(lines, info, dx, dz);
            }

            if (valid) {
                var climb = PlanGeometry.climb(extension.trackwright$curve(), dx, dy, dz);
                // A rise under 0.05 would print as "0" through number(), so it gets no climb line.
                // It is treated as level for the shape hints too.
                boolean climbs = Math.abs(climb.rise()) >= 0.05;
                if (climbs) addClimb(lines, climb);

                // A straight climb only gets the spread hints, not the turn ones.
                lockNamed = addShape(lines, info, extras, climbs && inLine(info, dx, dz));
            }

            // Same test as geometryFinal. The track and paving counts are shown only when the turn
            // itself held.
            if (valid || message != null && COST_KNOWN.contains(message)) {
                lines.add(line("trackwright.guide.tracks", Integer.toString(info.requiredTracks)));
                if (info.requiredPavement > 0) {
                    lines.add(line("trackwright.guide.paving", Integer.toString(info.requiredPavement)));
                }
            }

            if (valid && extension.trackwright$bridged()) {
                int through = extension.trackwright$bridgedCells().size();
                lines.add(Component.translatable(
                    through == 1 ? "trackwright.guide.through_blocks_one" : "trackwright.guide.through_blocks",
                    Component.literal(Integer.toString(through)).withStyle(ChatFormatting.WHITE)
                ).withStyle(ChatFormatting.AQUA));

                lines.add(Component.translatable("trackwright.guide.bridge_limits").withStyle(ChatFormatting.GRAY));
            }

            Gap gap = extension.trackwright$gap();
            if (gap != null) {
                addGap(lines, gap);
            }

            addBoreAccess(lines, extension);

            BorePlan bore = extension.trackwright$bore();
            if (bore != null) {
                // Refused when the connection is invalid or the bore reports a problem. Either one
                // switches every bore line to its "would" wording.
                addBore(lines, bore, tool, !valid || bore.problem() != null);
            }

            if (valid && extension.trackwright$converts()) {
                lines.add(Component.translatable("trackwright.guide.convert").withStyle(ChatFormatting.AQUA));
            }
            if (extension.trackwright$guessed()) {
                lines.add(Component.translatable("trackwright.guide.out_of_view").withStyle(ChatFormatting.YELLOW));
            }

            HeightColumn column = extras.column();
            // The column is only useful while the geometry is still open. Once it has settled
            // there is no other height to suggest.
            if (column != null && !geometryFinal(info)) lines.add(heights(column, target));
        }

        // Mention the lock unless a shape line already did.
        if (extras.locked() && !lockNamed) lines.add(lockLine());

        // The result comes last, after the lock line, so the verdict always ends the list.
        Component result = result(info);
        if (result != null) lines.add(result);

        return lines;
    }

    /**
     * The shape of the line: how much it turns, and how tight that turn is.
     */
    private static void addGeometry(List<Component> lines, TrackPlacement.PlacementInfo info, int dx, int dz) {
        var extension = (PlacementInfoExtension) info;
        double heading = PlanGeometry.headingChange(extension.trackwright$axis1(), extension.trackwright$axis2());
        // A NaN heading leaves out the turn and shift lines completely. The radius below is still
        // reported whenever a curve exists.
        if (!Double.isNaN(heading)) {
            // No real turn: say how far the line shifts sideways, or that it does not turn at all.
            if (Math.abs(heading) < 0.5) {
                double sideways = PlanGeometry.sideways(extension.trackwright$axis1(), dx, dz);
                // A NaN drift counts as none. The 0.05 cut matches number(), so a shift that would
                // print "0" reads as no turn instead.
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
                // The direction goes in the key, the value is the magnitude.
                lines.add(line(
                        heading > 0 ? "trackwright.guide.turn_right" : "trackwright.guide.turn_left",
                        number(Math.abs(heading))
                ));
            }
        }

        BezierConnection curve = extension.trackwright$curve();
        if (curve != null) {
            double radius = PlanGeometry.tightestRadius(curve);
            if (radius < STRAIGHT_RADIUS) {
                lines.add(counted(
                        "trackwright.guide.radius",
                        "trackwright.guide.radius_one",
                        number(radius)
                ));
            }
        }
    }

    /**
     * Whether the line from the start to the target is straight — no heading change, no sideways drift.
     */
    private static boolean inLine(TrackPlacement.PlacementInfo info, int dx, int dz) {
        var extension = (PlacementInfoExtension) info;
        double heading = PlanGeometry.headingChange(extension.trackwright$axis1(), extension.trackwright$axis2());
        // Uses the same thresholds as addGeometry. Here a NaN heading counts as straight rather
        // than being skipped.
        if (!Double.isNaN(heading) && Math.abs(heading) >= 0.5) return false;

        double sideways = PlanGeometry.sideways(extension.trackwright$axis1(), dx, dz);
        return Double.isNaN(sideways) || Math.abs(sideways) < 0.05;
    }

    /**
     * The slope of the line, in the four cases the translations distinguish.
     * Ascending and descending are separate keys rather than a signed value, and a rise of one
     * gets its own singular key.
     */
    private static void addClimb(List<Component> lines, PlanGeometry.Climb climb) {
        String rise = number(Math.abs(climb.rise()));
        // As in counted, the singular key is chosen from the printed value, so a rise of 0.97
        // shows as "1" and reads as one block.
        boolean one = "1".equals(rise);

        // addClimb is only reached with a rise of at least 0.05 either way, so zero never gets
        // here. Any negative rise takes the descend keys.
        String key = climb.rise() > 0
                ? one ? "trackwright.guide.climb_one" : "trackwright.guide.climb"
                : one ? "trackwright.guide.descend_one" : "trackwright.guide.descend";

        lines.add(line(
            key, rise, number(climb.run()), Math.round(climb.steepest() * 100.0) + "%"
        ));
    }

    /**
     * Adds the hint about the widest turn when holding or locking it matters.
     * Returns whether the lock was named.
     */
    private static boolean addShape(
            List<Component> lines, TrackPlacement.PlacementInfo info, PlanExtras extras, boolean climbOnly
    ) {
        var extension = (PlacementInfoExtension) info;
        // No curve, no shape to describe.
        if (extension.trackwright$curve() == null) return false;

        boolean depends = extras.shapeDependsOnWidest(info);
        if (extras.maximised()) {
            if (extras.locked()) {
                lines.add(Component.translatable(
                    climbOnly ? "trackwright.guide.climb_spread_locked" : "trackwright.guide.widest_turn_locked"
                ).withStyle(ChatFormatting.GRAY));
                // Returning true is what stops planned from adding lockLine a second time. Every
                // other path returns false.
                return true;
            }
            // Only worth saying when the widest turn changes the shape.
            if (depends) {
                lines.add(Component.translatable(
                    climbOnly ? "trackwright.guide.climb_spread" : "trackwright.guide.widest_turn"
                ).withStyle(ChatFormatting.GRAY));
            }
            return false;
        }
        // When the shape is not maximised and the widest turn would not change it, no hint is
        // given at all.
        if (!depends) return false;

        if (climbOnly) {
            lines.add(hold("trackwright.guide.hold_spread", "trackwright.guide.hold_spread_lock"));
            return false;
        }

        // The extents of the two ends of the tightest turn.
        lines.add(line(
            "trackwright.guide.tightest_turn",
            Integer.toString(extension.trackwright$end1Extent()),
            Integer.toString(extension.trackwright$end2Extent())
        ));
        lines.add(hold("trackwright.guide.hold_widest", "trackwright.guide.hold_widest_lock"));
        return false;
    }

    /**
     * Explains why boring is not available, when there is a reason to.
     */
    private static void addBoreAccess(List<Component> lines, PlacementInfoExtension extension) {
        // This switch expression has no default, so every BoreAccess constant must be listed. A
        // new constant will not compile until it is handled here.
        String key = switch (extension.trackwright$boreAccess()) {
            case NO_TOOL -> "trackwright.guide.bore_hint";
            case OFF -> "trackwright.guide.bore_off";
            case CREATIVE_ONLY -> "trackwright.guide.bore_creative_only";
            case ALLOWED, NONE -> null;
        };

        if (key != null) lines.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    /**
     * The number of cells in the gap, and the block in the way with its position.
     */
    private static void addGap(List<Component> lines, Gap gap) {
        int blocks = gap.cells().size();
        lines.add(Component.translatable(
            blocks == 1 ? "trackwright.guide.gaps_one" : "trackwright.guide.gaps",
            white(Integer.toString(blocks))
        ).withStyle(ChatFormatting.RED));

        lines.add(Component.translatable(
            "trackwright.guide.bore_problem",
            gap.state().getBlock().getName().withStyle(ChatFormatting.WHITE), white(position(gap.pos()))
        ).withStyle(ChatFormatting.RED));
    }

    /**
     * What boring the line through would take.
     * <p>{@code refused} is whether the connection is refused, which turns the lines into what
     * boring would do rather than what it will do.
     */
    private static void addBore(List<Component> lines, BorePlan bore, ItemStack tool, boolean refused) {
        int blocks = bore.cells().size();
        boolean one = blocks == 1;
        // Numbers are handed to the key as arguments, so each language can place them.
        Component count = white(Integer.toString(blocks));
        // withStyle changes the component it is called on, so a copy is styled rather than the
        // name the stack returned.
        Component toolName = tool.getHoverName().copy().withStyle(ChatFormatting.WHITE);

        if (bore.creative()) {
            String key = refused
                    ? one ? "trackwright.guide.bore_creative_would_one" : "trackwright.guide.bore_creative_would"
                    : one ? "trackwright.guide.bore_creative_one" : "trackwright.guide.bore_creative";
            lines.add(Component.translatable(key, count).withStyle(ChatFormatting.GOLD));
        } else {
            // A negative usesLeft picks the free keys. These take only the count and the tool
            // name, with no wear or remaining uses.
            if (bore.usesLeft() < 0) {
                String key = refused
                        ? one ? "trackwright.guide.bore_free_would_one" : "trackwright.guide.bore_free_would"
                        : one ? "trackwright.guide.bore_free_one" : "trackwright.guide.bore_free";
                lines.add(Component.translatable(key, count, toolName).withStyle(ChatFormatting.GOLD));
            } else {
                String key = refused
                        ? one ? "trackwright.guide.bore_would_one" : "trackwright.guide.bore_would"
                        : one ? "trackwright.guide.bore_one" : "trackwright.guide.bore";
                lines.add(Component.translatable(
                    key, count, toolName, white(Integer.toString(bore.wear())), white(Integer.toString(bore.usesLeft()))
                ).withStyle(ChatFormatting.GOLD));
            }
        }

        String tunnel = bore.creative()
            ? refused ? "trackwright.guide.bore_tunnel_creative_would" : "trackwright.guide.bore_tunnel_creative"
            : refused ? "trackwright.guide.bore_tunnel_would" : "trackwright.guide.bore_tunnel";
        // The tunnel height is the headroom plus one.
        lines.add(line(tunnel, Integer.toString(bore.headroom() + 1)));

        // Unloaded cells are not named as problems.
        BlockMiner.Problem problem = bore.problem();
        if (problem != null && problem.refusal() != BlockMiner.Refusal.NOT_LOADED) {
            lines.add(Component.translatable(
                "trackwright.guide.bore_problem",
                problem.state().getBlock().getName().withStyle(ChatFormatting.WHITE), white(position(problem.pos()))
            ).withStyle(ChatFormatting.RED));
        }

        // Nothing in the track's own cells, only around them.
        if (bore.trackCells().isEmpty() && !bore.bodyCells().isEmpty()) {
            lines.add(Component.translatable("trackwright.guide.bore_optional").withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Literal text in white, used for values inside a sentence.
     */
    private static Component white(String text) {
        return Component.literal(text).withStyle(ChatFormatting.WHITE);
    }

    /**
     * Where the nearest connecting height in the column lies, or the range searched if none connects.
     */
    private static Component heights(HeightColumn column, BlockPos target) {
        Integer nearest = column.nearest();
        if (nearest == null) {
            return line(
                "trackwright.guide.no_height",
                Integer.toString(column.lowest()), Integer.toString(column.highest())
            );
        }
        int change = nearest - target.getY();
        String blocks = Integer.toString(Math.abs(change));
        // The direction is in the key; the values are the distance and the landing height.
        String key = change > 0
                ? change == 1 ? "trackwright.guide.connects_higher_one" : "trackwright.guide.connects_higher"
                : change == -1 ? "trackwright.guide.connects_lower_one" : "trackwright.guide.connects_lower";
        return line(key, blocks, Integer.toString(nearest));
    }

    /**
     * The hint to hold sprint, also naming the lock key when it is bound.
     */
    private static Component hold(String key, String lockKey) {
        Component sprint = Component.keybind("key.sprint").withStyle(ChatFormatting.WHITE);
        if (WidestTurnLock.bound()) {
            return Component.translatable(
                lockKey, sprint, Component.keybind("trackwright.key.lock_widest_turn").withStyle(ChatFormatting.WHITE)
            ).withStyle(ChatFormatting.GRAY);
        }
        return Component.translatable(key, sprint).withStyle(ChatFormatting.GRAY);
    }

    /**
     * Valid, or the reason not, in Create's own words.
     */
    private static @Nullable Component result(TrackPlacement.PlacementInfo info) {
        var extension = (PlacementInfoExtension) info;
        if (extension.trackwright$valid()) {
            return Component.translatable("create.track.valid_connection").withStyle(ChatFormatting.GREEN);
        }

        String message = extension.trackwright$message();
        if (message == null) return null;

        // A cost message on a guessed result: the server does the counting.
        if (COST_KNOWN.contains(message) && extension.trackwright$guessed()) {
            return Component.translatable("trackwright.guide.server_counts").withStyle(ChatFormatting.GRAY);
        }

        // Create's message for the result; the second-point prompt is white, failures red.
        String key = "create." + message;
        // Fallback text for keys this Create version may lack.
        String fallback = Messages.fallback(key);
        MutableComponent text = fallback != null
            ? Component.translatableWithFallback(key, fallback)
            : Component.translatable(key);
        // translatableWithFallback shows the fallback text only when the key has no translation.
        return text.withStyle("track.second_point".equals(message) ? ChatFormatting.WHITE : ChatFormatting.RED);
    }

    /**
     * The longest connection the server allows, after the remote settings, or null while the
     * server config is not loaded.
     */
    public static @Nullable Integer connectionLimit() {
        CServer server = AllConfigs.server();
        // Each null test comes before the dereference that needs it. Any of them failing leaves
        // out the reach line rather than reading an unloaded config.
        if (server == null || server.specification == null || !server.specification.isLoaded()) return null;

        return ConnectionLength.limit(server.trains.maxTrackPlacementLength.get(), RemoteSettings.get());
    }

    private static Component title() {
        return Component.translatable("trackwright.guide.title").withStyle(ChatFormatting.GOLD);
    }

    /**
     * A count, with the singular key picked when the number is one.
     */
    private static Component counted(String key, String oneKey, String value) {
        // The test is on the formatted text, so the singular key follows what is shown. 1.04
        // prints "1" and picks the singular key; 1.1 does not.
        return line("1".equals(value) ? oneKey : key, value);
    }

    /**
     * A grey sentence with its values picked out in white.
     * <p>The values are handed to the translation rather than concatenated, so the sentence is built
     * whole in the language file.
     */
    private static Component line(String key, String... values) {
        Object[] arguments = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each value becomes its own white literal, so the grey style of the sentence does not
            // cover it.
            arguments[i] = Component.literal(values[i]).withStyle(ChatFormatting.WHITE);
        }

        return Component.translatable(key, arguments).withStyle(ChatFormatting.GRAY);
    }

    private static String position(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    private static String signed(int value) {
        // Positive values get an explicit plus, and zero has no sign: 5 gives "+5", 0 gives "0",
        // -3 gives "-3".
        return value > 0 ? "+" + value : Integer.toString(value);
    }

    /**
     * Whole numbers without a stray decimal place, to one place otherwise.
     */
    private static String number(double value) {
        double rounded = Math.rint(value);
        // Values within 0.05 of a whole number print without a decimal: 2.96 gives "3", 2.9 gives
        // "2.9". -0.02 rounds to -0.0, and the long cast turns that into "0" rather than "-0".
        if (Math.abs(value - rounded) < 0.05) return Long.toString((long) rounded);
        return String.format(Locale.ROOT, "%.1f", value);
    }
}
