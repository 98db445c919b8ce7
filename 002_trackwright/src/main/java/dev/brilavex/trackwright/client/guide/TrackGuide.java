package dev.brilavex.trackwright.client.guide;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.AllItemTags;
import com.zurrtum.create.client.AllSpecialTextures;
import com.zurrtum.create.client.catnip.outliner.Outliner;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import dev.brilavex.trackwright.client.mixin.TrackPlacementClientAccessor;
import dev.brilavex.trackwright.mining.BlockMiner;
import dev.brilavex.trackwright.track.BorePlan;
import dev.brilavex.trackwright.track.Gap;
import dev.brilavex.trackwright.track.PlacementInfoExtension;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * The guide for a planned track placement: {@link #linesFor} gives the text {@link TrackGuideHud}
 * draws, and {@link #capture} shows the plan's outlines in the world through {@link Outliner} and
 * {@link HeightColumn}. Both read the same captured plan.
 */
public final class TrackGuide {
    private static final String THROUGH_BLOCKS_OUTLINE = "trackwright_through_blocks";
    private static final int THROUGH_BLOCKS_COLOR = 0x5AC8FA;

    private static final String BORE_OUTLINE = "trackwright_bore";
    private static final String BORE_HEADROOM_OUTLINE = "trackwright_bore_headroom";
    private static final String BORE_PROBLEM_OUTLINE = "trackwright_bore_problem";
    private static final String GAP_OUTLINE = "trackwright_gaps";
    private static final int BORE_COLOR = 0xF0A030;
    private static final int BORE_HEADROOM_COLOR = 0xF6D28C;
    private static final int BORE_PROBLEM_COLOR = 0xEA5C2B;

    private static @Nullable Planned planned;
    /** The previous plan; its lines are reused while the plan they were built for is unchanged. */
    private static @Nullable Planned lastPlanned;
    /** The offhand item seen last tick; when it changes the cached plan is dropped. */
    private static ItemStack lastOffhand = ItemStack.EMPTY;

    private TrackGuide() {}

    /**
     * A captured plan: the placement Create previewed, where it connects from, the hovered target,
     * the held stack, its extras and the guide lines built for it.
     */
    private record Planned(TrackPlacement.PlacementInfo info, ConnectingFrom from, BlockPos target, ItemStack stack, PlanExtras extras, List<Component> lines) {}

    /**
     * Called at the start of each client tick: clears the captured plan and forgets Create's cached
     * placement when the offhand item has changed.
     */
    public static void beginTick(Minecraft mc) {
        planned = null;

        ItemStack offhand = mc.player == null ? ItemStack.EMPTY : mc.player.getOffhandItem();
        if (!ItemStack.matches(offhand, lastOffhand)) {
            lastOffhand = offhand.copy();
            forgetPlan();
        }
    }

    /** Drops Create's cached placement, the cached extras and the hint position. */
    public static void forgetPlan() {
        TrackPlacement.cached = null;
        PlanExtras.reset();
        TrackPlacementClientAccessor.trackwright$setHintPos(null);
    }

    /** Clears all state held by the guide. */
    public static void reset() {
        planned = null;
        lastPlanned = null;
        lastOffhand = ItemStack.EMPTY;
        PlanExtras.reset();
        AimHelp.reset();
    }

    /** Records the plan Create just previewed and shows its outlines in the world. */
    public static void capture(Level level, Player player, BlockPos target, BlockState state, ItemStack stack, boolean maximise, TrackPlacement.PlacementInfo info) {
        ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        if (from == null) {
            planned = null;
            return;
        }

        // Reuse the previous lines while the plan, its extras, the start and the target are unchanged.
        PlanExtras extras = PlanExtras.of(level, player, target, state, stack, maximise, info);
        Planned previous = lastPlanned;
        if (previous != null && previous.info == info && previous.extras == extras && previous.from.equals(from) && previous.target.equals(target)) {
            planned = new Planned(info, from, previous.target, stack, extras, previous.lines);
        } else {
            planned = new Planned(info, from, target.immutable(), stack, extras, GuideLines.planned(from, target, info, extras, player.getOffhandItem()));
        }
        lastPlanned = planned;

        // Cells a valid, bridged plan passes through.
        PlacementInfoExtension extension = (PlacementInfoExtension) info;
        if (info.valid && extension.trackwright$bridged() && !extension.trackwright$bridgedCells().isEmpty()) {
            Outliner.getInstance().showCluster(THROUGH_BLOCKS_OUTLINE, extension.trackwright$bridgedCells())
                    .colored(THROUGH_BLOCKS_COLOR)
                    .disableLineNormals()
                    .lineWidth(1 / 32f)
                    .withFaceTexture(AllSpecialTextures.CHECKERED);
        }

        showBore(info);
        showGaps(info);

        HeightColumn column = extras.column();
        if (column != null) {
            column.show();
        }
    }

    /** Outlines the bore plan: its problem block, the path cells and the headroom cells. */
    private static void showBore(TrackPlacement.PlacementInfo info) {
        BorePlan bore = ((PlacementInfoExtension) info).trackwright$bore();
        if (bore == null) {
            return;
        }

        // A problem caused by an unloaded block is not outlined.
        BlockMiner.Problem problem = bore.problem();
        if (problem != null && problem.refusal() != BlockMiner.Refusal.NOT_LOADED) {
            Outliner.getInstance().showAABB(BORE_PROBLEM_OUTLINE, new AABB(problem.pos()).inflate(1 / 64f))
                    .colored(BORE_PROBLEM_COLOR)
                    .disableLineNormals()
                    .lineWidth(1 / 16f)
                    .withFaceTexture(AllSpecialTextures.CHECKERED);
        }

        List<BlockPos> path = bore.pathCells();
        if (!path.isEmpty()) {
            Outliner.getInstance().showCluster(BORE_OUTLINE, path)
                    .colored(BORE_COLOR)
                    .disableLineNormals()
                    .lineWidth(1 / 32f)
                    .withFaceTexture(AllSpecialTextures.CHECKERED);
        }

        if (!bore.headroomCells().isEmpty()) {
            // Headroom uses thinner lines and the thin checkered texture.
            Outliner.getInstance().showCluster(BORE_HEADROOM_OUTLINE, bore.headroomCells())
                    .colored(BORE_HEADROOM_COLOR)
                    .disableLineNormals()
                    .lineWidth(1 / 64f)
                    .withFaceTexture(AllSpecialTextures.THIN_CHECKERED);
        }
    }

    /** Outlines the gap cells of the plan, if any. */
    private static void showGaps(TrackPlacement.PlacementInfo info) {
        Gap gap = ((PlacementInfoExtension) info).trackwright$gap();
        if (gap == null || gap.cells().isEmpty()) {
            return;
        }
        Outliner.getInstance().showCluster(GAP_OUTLINE, gap.cells())
                .colored(BORE_PROBLEM_COLOR)
                .disableLineNormals()
                .lineWidth(1 / 32f)
                .withFaceTexture(AllSpecialTextures.CHECKERED);
    }

    /**
     * @return The guide lines for the held track, or an empty list when there is nothing to show.
     */
    public static List<Component> linesFor(Player player) {
        ItemStack stack = heldTrack(player);
        if (stack == null) {
            return List.of();
        }

        ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        if (from == null) {
            // No placement in progress: only the undo hint, while undo is available and its key bound.
            return UndoKey.live() && UndoKey.bound() ? GuideLines.undoHint() : List.of();
        }

        int walkCloser = AimHelp.walkCloser();
        Planned current = planned;
        if (current == null || !current.from.equals(from) || !ItemStack.isSameItemSameComponents(current.stack, stack)) {
            return GuideLines.waiting(from, walkCloser);
        }

        if (walkCloser <= 0) {
            return current.lines;
        }

        // Out of reach: add a line asking the player to walk closer.
        List<Component> lines = new ArrayList<>(current.lines);
        lines.add(GuideLines.outOfReach(walkCloser));
        return lines;
    }

    /**
     * @return The held stack tagged as {@link AllItemTags#TRACKS}, main hand first, or
     *         {@code null}.
     */
    private static @Nullable ItemStack heldTrack(Player player) {
        ItemStack stack = player.getMainHandItem();
        if (stack.is(AllItemTags.TRACKS)) {
            return stack;
        }

        stack = player.getOffhandItem();
        if (stack.is(AllItemTags.TRACKS)) {
            return stack;
        }

        return null;
    }
}
