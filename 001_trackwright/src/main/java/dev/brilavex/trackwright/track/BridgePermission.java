package dev.brilavex.trackwright.track;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllTags;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackPaver;
import com.simibubi.create.content.trains.track.TrackPlacement;
import com.simibubi.create.foundation.block.ProperWaterloggedBlock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.jspecify.annotations.Nullable;

/**
 * Whether a player may build a track connection, checked by posting place events for the blocks it would place:
 * a cancelled event means not allowed. Events posted here are marked so handlers can recognise them.
 */
public final class BridgePermission {

    private BridgePermission() {}

    /**
     * Whether every track cell along the curve and every paving block it would place is allowed; refused as soon as
     * one place event is cancelled.
     */
    public static boolean allowed(ServerLevel level, Player player, TrackPlacement.PlacementInfo info, BezierConnection curve,
        BlockPos first, BlockPos second, Vec3 axis1, Vec3 axis2) {
        // Cells nearest the curve's first end are checked first.
        BlockPos origin = curve.bePositions.getFirst();
        // Distances are squared, which keeps the same order as true distance.
        Comparator<BlockPos> nearestFirst = Comparator.comparingDouble(pos -> pos.distSqr(origin));

        List<BlockPos> line = new ArrayList<>();
        // Columns are x and z offsets from the curve's first end with a height; columns in chunks
        // the level lacks are dropped and never checked.
        for (Map.Entry<Pair<Integer, Integer>, Double> column : LoadedColumns.filter(level, origin,
            curve.rasterise()).entrySet()) {
            // The rail sits one above the floored height of its column.
            line.add(new BlockPos(column.getKey().getFirst(), Mth.floor(column.getValue()),
                column.getKey().getSecond()).offset(origin).above());
        }
        line.sort(nearestFirst);
        for (BlockPos pos : line)
            if (refused(level, player, pos, fakeTrack(level, pos))) return false;

        // Paving is only checked when the offhand holds a usable paving block.
        Block paving = paving(level, player, first);
        // Without a usable paving block only the track cells are checked.
        if (paving == null) return true;

        // Simulated paver runs collect the cells that would be paved.
        PlacementInfoExtension extension = (PlacementInfoExtension) info;
        // One set is shared by all three runs, so a cell paved by more than one is checked once.
        Set<BlockPos> visited = new HashSet<>();
        TrackPaver.paveStraight(level, first.below(), axis1, extension.trackwright$end1Extent() + 1, paving, true, visited);
        TrackPaver.paveStraight(level, second.below(), axis2, extension.trackwright$end2Extent() + 1, paving, true, visited);
        TrackPaver.paveCurve(level, curve, paving, true, visited);

        List<BlockPos> paved = new ArrayList<>(visited);
        paved.sort(nearestFirst);
        for (BlockPos pos : paved) {
            BlockState state = level.getBlockState(pos);
            // No event is posted for a cell that already holds the paving block or cannot be
            // replaced.
            if (state.getBlock() == paving || !state.canBeReplaced()) continue;
            if (refused(level, player, pos, ProperWaterloggedBlock.withWater(level, paving.defaultBlockState(), pos)))
                return false;
        }
        return true;
    }

    /**
     * True only for events posted by this class, so handlers can tell them from real placements.
     */
    public static boolean planned(Event event) {
        return event instanceof PlannedPlace || event instanceof PlannedCell;
    }

    /** Create's fake track when the cell can receive it, the cell itself when it cannot: the state the rail places. */
    private static BlockState fakeTrack(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        FluidState fluid = state.getFluidState();
        // The cell keeps its own state when it is already fake track, is not replaceable, or holds
        // a fluid other than a water source.
        if (AllBlocks.FAKE_TRACK.has(state) || !state.canBeReplaced()
            || !fluid.isEmpty() && !fluid.isSourceOfType(Fluids.WATER)) return state;
        return ProperWaterloggedBlock.withWater(level, AllBlocks.FAKE_TRACK.getDefaultState(), pos);
    }

    private static @Nullable Block paving(ServerLevel level, Player player, BlockPos first) {
        ItemStack offhand = player.getOffhandItem();
        if (!(offhand.getItem() instanceof BlockItem blockItem)
            || AllTags.AllItemTags.INVALID_FOR_TRACK_PAVING.matches(offhand)) return null;
        Block block = blockItem.getBlock();
        // Block entities and blocks with no collision shape at the first end are not used for
        // paving.
        return block instanceof EntityBlock || block.defaultBlockState().getCollisionShape(level, first).isEmpty()
            ? null : block;
    }

    private static boolean refused(ServerLevel level, Player player, BlockPos pos, BlockState planned) {
        BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
        // An air cell is posted as a single place event; any other cell as a multi-place event
        // holding just that snapshot.
        boolean into = snapshot.getState().isAir();
        BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(into
            ? new PlannedPlace(snapshot, level.getBlockState(pos.below()), player, planned)
            : new PlannedCell(snapshot, level.getBlockState(pos.below()), player, planned));
        return event.isCanceled();
    }

    /** Posted for an air cell; reports the planned state. */
    private static final class PlannedPlace extends BlockEvent.EntityPlaceEvent {
        private final BlockState planned;
        private PlannedPlace(BlockSnapshot snapshot, BlockState below, Player player, BlockState planned) {
            super(snapshot, below, player);
            this.planned = planned;
        }
        /**
         * Both getters report the planned state, not the cell's current one, so handlers judge
         * what would be placed.
         */
        @Override public BlockState getState() { return planned; }
        @Override public BlockState getPlacedBlock() { return planned; }
    }

    /** Posted for a cell that is not air; reports the planned state. */
    private static final class PlannedCell extends BlockEvent.EntityMultiPlaceEvent {
        private final BlockState planned;
        private PlannedCell(BlockSnapshot snapshot, BlockState below, Player player, BlockState planned) {
            super(List.of(snapshot), below, player);
            this.planned = planned;
        }
        @Override public BlockState getState() { return planned; }
        @Override public BlockState getPlacedBlock() { return planned; }
    }
}
