package dev.brilavex.trackwright.client.guide;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllSpecialTextures;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockItem;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.client.config.ClientConfig;
import dev.brilavex.trackwright.track.PlacementInfoExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The heights in the target's column where a connection would work.
 * <p>Up to {@value #SPAN} blocks above and below the target, each cell is offered to the real
 * placement routine and allowed to refuse.
 */
public record HeightColumn(
    BlockPos aimed, List<Entry> entries, @Nullable Integer nearest, int lowest, int highest
) {
    /** How far either way of the target to look. */
    public static final int SPAN = 6;

    private static final String OUTLINE = "trackwright_height_";
    private static final int VALID_COLOR = 0x95CD41;
    private static final int INVALID_COLOR = 0xEA5C2B;
    private static final int NEAREST_COLOR = 0xE4FF9E;

    // Height of the marker plates.
    private static final double MARKER_HEIGHT = 1 / 16D;

    // Failures that depend on height, so the column is worth trying even at the start's own height.
    private static final Set<String> HEIGHT_MESSAGES = Set.of("track.too_steep", "track.slope_turn",
            "track.ascending_s_curve", "track.leave_slope_ascending", "track.leave_slope_descending",
            "track.opposing_slopes");

    /**
     * A tried cell, and whether a connection from it settles.
     */
    public record Entry(BlockPos pos, boolean connects) {}

    /**
     * The heights in the target's column, or null when the hints are off or there is nothing to ask.
     */
    public static @Nullable HeightColumn compute(
        Level level, Player player, BlockPos target, ItemStack stack, boolean maximise,
        TrackPlacement.PlacementInfo info
    ) {
        if (!ClientConfig.get().showHeightHints()) return null;
        if (!(stack.getItem() instanceof TrackBlockItem item)) return null;

        var from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        if (from == null) return null;

        // Nothing to search when the preview already settled, or failed before any geometry.
        String message = ((PlacementInfoExtension) info).trackwright$message();
        // When the preview already settled, or stopped before any geometry, no other height can
        // change the answer. This also keeps the costly trials off most frames.
        if (GuideLines.geometryFinal(info) || message != null && GuideLines.beforeGeometry(message)) return null;
        boolean heightMessage = message != null && HEIGHT_MESSAGES.contains(message);
        // At the start's own height, only a height failure makes other heights worth trying.
        if (from.pos().getY() == target.getY() && !heightMessage) return null;

        // This is an identity check, so the main hand is used only when that very stack object is
        // held there; anything else counts as the off hand.
        InteractionHand hand = player.getMainHandItem() == stack ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;

        // Clamped to the world's build range.
        int lowest = Math.max(target.getY() - SPAN, level.getMinBuildHeight());
        // The maximum build height is exclusive, hence the -1. With a target at y -62 and a
        // minimum of -64, lowest becomes -64 rather than -68.
        int highest = Math.min(target.getY() + SPAN, level.getMaxBuildHeight() - 1);

        var entries = new ArrayList<Entry>();
        // The cache state from before the trials is put back after the loop. Because this is in
        // finally, that happens even when a trial throws.
        var saved = PlacementCache.save();
        try {
            for (int y = lowest; y <= highest; y++) {
                // The target's own height is already what the preview shows, so it is not tried
                // again.
                if (y == target.getY()) continue;
                BlockPos cell = target.atY(y);

                // Unloaded cells are skipped, not recorded as failures, so they get no marker.
                if (!level.isLoaded(cell)) continue;
                BlockState here = level.getBlockState(cell);

                // Existing track is tried as it is; a replaceable block gets the state the item would place.
                BlockState state;
                if (here.getBlock() instanceof ITrackBlock) {
                    state = here;
                } else if (here.canBeReplaced()) {
                    state = item.getPlacementState(new UseOnContext(
                    player, hand, new BlockHitResult(Vec3.atCenterOf(cell), Direction.UP, cell, false)
                ));
                } else {
                    continue;
                }

                // getPlacementState may return null, or a state that is not track. Either way the
                // cell is dropped.
                if (state == null || !(state.getBlock() instanceof ITrackBlock)) continue;

                TrackPlacement.PlacementInfo result = TrackPlacement.tryConnect(
                    level, player, cell, state, stack, false, maximise
                );

                entries.add(new Entry(cell.immutable(), GuideLines.geometryFinal(result)));
            }
        } finally {
            saved.restore();
        }

        Integer nearest = nearest(entries, target.getY());
        // The clamped lowest and highest are what the no-height line reports as the range
        // searched.
        return new HeightColumn(target.immutable(), List.copyOf(entries), nearest, lowest, highest);
    }

    /**
     * The nearest connecting height; on a tie the lower one wins, as entries run upward.
     */
    private static @Nullable Integer nearest(List<Entry> entries, int aimedY) {
        Integer nearest = null;
        for (Entry entry : entries) {
            if (!entry.connects()) continue;

            int distance = Math.abs(entry.pos().getY() - aimedY);
            // Using >= keeps the earlier, lower height on a tie. With the target at 10 and both 8
            // and 12 connecting, the answer is 8.
            if (nearest != null && distance >= Math.abs(nearest - aimedY)) continue;
            nearest = entry.pos().getY();
        }
        return nearest;
    }

    /**
     * Outlines a plate on each tried cell: the nearest connecting height, the others that connect,
     * and those that do not, each in its own colour and size. Outlines are named per index, so a new
     * column replaces the old one.
     */
    public void show() {
        Integer nearest = this.nearest;

        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            boolean isNearest = nearest != null && entry.pos().getY() == nearest;
            // The nearest height gets the widest plate, cells that do not connect the narrowest.
            double inset = isNearest ? 0.1 : entry.connects() ? 4 / 16D : 6 / 16D;

            BlockPos pos = entry.pos();
            AABB box = new AABB(
                pos.getX() + inset, pos.getY(), pos.getZ() + inset,
                pos.getX() + 1 - inset, pos.getY() + MARKER_HEIGHT, pos.getZ() + 1 - inset
            );

            Outliner.getInstance()
                .showAABB(OUTLINE + i, box)
                .colored(isNearest ? NEAREST_COLOR : entry.connects() ? VALID_COLOR : INVALID_COLOR)
                .lineWidth(1 / 32f)
                .disableLineNormals()
                .withFaceTexture(AllSpecialTextures.THIN_CHECKERED);
        }
    }
}
