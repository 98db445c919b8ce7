/*
 * Finds which heights near an aimed block would let the pending track connection go through, for a
 * guide whose shape is not yet settled. compute retries the connection from each height within
 * SPAN blocks above and below the target. It wraps those retries in a PlacementCache save and
 * restore, because they overwrite Create's static preview state. It then keeps the passing height
 * closest to the target. GuideLines.heights turns nearest, lowest and highest into a hint line,
 * and show draws one flat marker per tried height.
 */
package dev.brilavex.trackwright.client.guide;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.client.AllSpecialTextures;
import com.zurrtum.create.client.catnip.outliner.Outliner;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackBlockItem;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import dev.brilavex.trackwright.client.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
 * Entries are in ascending height order and never include the target's own height; nearest is null
 * when no entry connects, and lowest and highest give the searched range after clamping to the
 * world.
 */
public record HeightColumn(
    BlockPos aimed,
    List<Entry> entries,
    @Nullable Integer nearest,
    int lowest,
    int highest
) {
    /**
     * Blocks searched on each side, so up to twelve heights are tried (thirteen minus the target
     * itself).
     */
    public static final int SPAN = 6;
    /**
     * Suffixed with the entry index so each marker has its own outliner key.
     */
    private static final String OUTLINE = "trackwright_height_";

    private static final int VALID_COLOR = 0x95CD41;
    private static final int INVALID_COLOR = 0xEA5C2B;
    private static final int NEAREST_COLOR = 0xE4FF9E;
    /**
     * One sixteenth of a block, which keeps each marker a thin plate on the floor of its cell.
     */
    private static final double MARKER_HEIGHT = 1 / 16D;

    /// Refusals that depend on height, for which the column is shown even when the
    /// target is level with the start.
    private static final Set<String> HEIGHT_MESSAGES = Set.of(
        "track.too_steep",
        "track.slope_turn",
        "track.ascending_s_curve",
        "track.leave_slope_ascending",
        "track.leave_slope_descending",
        "track.opposing_slopes"
    );

    /// One tried height, and whether a connection there would go through.
    public record Entry(BlockPos pos, boolean connects) {
    }

    /// Tries the connection at each height within {@link #SPAN} blocks of the target,
    /// or returns null when there is nothing to suggest.
    public static @Nullable HeightColumn compute(
        Level level,
        Player player,
        BlockPos target,
        ItemStack stack,
        boolean maximise,
        TrackPlacement.PlacementInfo info
    ) {
        if (!ClientConfig.get().showHeightHints()) return null;
        if (!(stack.getItem() instanceof TrackBlockItem item)) return null;

        ConnectingFrom from = stack.get(AllDataComponents.TRACK_CONNECTING_FROM);
        // Nothing to suggest without a started connection, or once the shape is valid or refused
        // only for its cost.
        if (from == null || GuideLines.geometryFinal(info)) return null;
        if (info.message != null && GuideLines.beforeGeometry(info.message)) return null;

        boolean heightMessage = info.message != null && HeightColumn.HEIGHT_MESSAGES.contains(info.message);
        // A level target refused for a reason unrelated to height gets no column.
        if (from.pos().getY() == target.getY() && !heightMessage) return null;

        // Compared by identity: the held stack decides the hand passed to the placement context.
        InteractionHand hand = player.getMainHandItem() == stack
            ? InteractionHand.MAIN_HAND
            : InteractionHand.OFF_HAND;
        // Example: target y 100 searches 94 to 106, cut short by the world's height limits.
        int lowest = Math.max(target.getY() - SPAN, level.getMinY());
        int highest = Math.min(target.getY() + SPAN, level.getMaxY());
        List<Entry> entries = new ArrayList<>();

        // tryConnect overwrites Create's preview state, so it is put back afterwards.
        PlacementCache saved = PlacementCache.save();
        try {
            for (int y = lowest; y <= highest; y++) {
                // The target's own result is already in info, so it is not tried again.
                if (y == target.getY()) continue;
                BlockPos cell = target.atY(y);
                if (!level.isLoaded(cell)) continue;

                BlockState state;
                BlockState here = level.getBlockState(cell);
                // An existing track block is used as it stands; a replaceable block gets the state
                // the item would place; anything else is skipped.
                if (here.getBlock() instanceof ITrackBlock) {
                    state = here;
                } else if (here.canBeReplaced()) {
                    // Placement rules may look at the clicked face, so give them one.
                    state = item.getPlacementState(new UseOnContext(player, hand, new BlockHitResult(Vec3.atCenterOf(cell), Direction.UP, cell, false)));
                } else continue;
                if (state == null || !(state.getBlock() instanceof ITrackBlock)) continue;

                // The connection as the preview would solve it from this cell.
                TrackPlacement.PlacementInfo aim = TrackPlacement.tryConnect(level, player, cell, state, stack, false, maximise);
                // Counts as connecting on the same terms as the guide: valid, or refused only for
                // cost.
                entries.add(new Entry(cell.immutable(), GuideLines.geometryFinal(aim)));
            }
        } finally {
            // Runs even when tryConnect throws, so the preview never keeps a trial result.
            saved.restore();
        }

        Integer nearest = null;
        for (Entry entry : entries) {
            if (!entry.connects()) continue;
            int rise = Math.abs(entry.pos().getY() - target.getY());
            // Strict less-than keeps the first match on ties, and entries ascend, so the lower
            // height wins: target 64 connecting at 61 and 67 gives 61.
            if (nearest == null || rise < Math.abs(nearest - target.getY())) {
                nearest = entry.pos().getY();
            }
        }
        return new HeightColumn(target.immutable(), List.copyOf(entries), nearest, lowest, highest);
    }

    /// Draws a flat marker at each tried height: widest for the nearest connecting
    /// one, narrowest for those that do not connect.
    public void show() {
        Integer best = nearest;

        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            boolean isNearest = best != null && entry.pos().getY() == best;
            // Plate widths are 1 minus twice the inset: 0.8 for the nearest, 0.5 connecting, 0.25
            // not connecting.
            double inset = isNearest ? 0.10 : entry.connects() ? 0.25 : 0.375;

            BlockPos pos = entry.pos();
            AABB box = new AABB(
                pos.getX() + inset, pos.getY(), pos.getZ() + inset,
                pos.getX() + 1 - inset, pos.getY() + MARKER_HEIGHT, pos.getZ() + 1 - inset
            );

            Outliner.getInstance().showAABB(OUTLINE + i, box)
                .colored(isNearest ? NEAREST_COLOR : entry.connects() ? VALID_COLOR : INVALID_COLOR)
                .lineWidth(1 / 32F)
                .disableLineNormals()
                .withFaceTexture(AllSpecialTextures.THIN_CHECKERED);
        }
    }
}
