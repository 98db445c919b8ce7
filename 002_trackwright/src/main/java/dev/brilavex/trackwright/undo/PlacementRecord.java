package dev.brilavex.trackwright.undo;

import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * What one placement changed, kept so that it can be undone.
 */
final class PlacementRecord {
    /**
     * Only WRITTEN counts as placed and only MINED as mined. NEIGHBOUR is neither.
     */
    enum Kind {
        NEIGHBOUR,
        WRITTEN,
        MINED
    }

    final ResourceKey<Level> dimension;
    /** The tick the record was opened on. */
    final int placedTick;
    final long placedGameTime;

    final Map<BlockPos, Cell> cells;
    /**
     * Cells whose track the graph guard checks for carriages, nodes, edges and edge points.
     */
    final Set<BlockPos> trackCells;
    /** Cells the watch checks for changes. */
    final Set<BlockPos> watched;
    /** Curves this placement added, from one end to its other ends. */
    final Map<BlockPos, Set<BlockPos>> newCurves;
    /** The items the placement used up. */
    final List<ItemStack> charged;

    /** Where the placement was started from; may be null. */
    final @Nullable ConnectingFrom from;

    /** The track item the placement was made with. */
    final Item trackItem;

    /** Why this record may not be undone, or null when it may. */
    final @Nullable String refusal;

    boolean settled;

    boolean changed;

    /**
     * The given collections are stored as they are, without copying.
     */
    PlacementRecord(
        final ResourceKey<Level> dimension,
        final int placedTick,
        final long placedGameTime,
        final Map<BlockPos, Cell> cells,
        final Set<BlockPos> trackCells,
        final Set<BlockPos> watched,
        final Map<BlockPos, Set<BlockPos>> newCurves,
        final List<ItemStack> charged,
        final @Nullable ConnectingFrom from,
        final Item trackItem,
        final @Nullable String refusal
    ) {
        this.dimension = dimension;
        this.placedTick = placedTick;
        this.placedGameTime = placedGameTime;
        this.cells = cells;
        this.trackCells = trackCells;
        this.watched = watched;
        this.newCurves = newCurves;
        this.charged = charged;
        this.from = from;
        this.trackItem = trackItem;
        this.refusal = refusal;
    }

    static final class Cell {
        Kind kind;
        /** The state before the placement, or the state the cell was last rebased to. */
        BlockState before;
        /** Full block-entity snapshot for restoring the cell. */
        @Nullable CompoundTag beforeEntity;
        /**
         * The comparison form from the snapshots, with Smoothing removed. It is null when there is
         * no entity or the entity is a fake track.
         */
        @Nullable CompoundTag beforeKey;
        Set<BlockPos> beforeConnections;
        /** What the placement left on the cell. */
        BlockState after;
        /**
         * The same comparison form, taken after the placement.
         */
        @Nullable CompoundTag afterKey;
        /** The cell's track connections after the placement. */
        Set<BlockPos> afterConnections = Set.of();

        Cell(
            final Kind kind,
            final BlockState before,
            final @Nullable CompoundTag beforeEntity,
            final @Nullable CompoundTag beforeKey,
            final Set<BlockPos> beforeConnections
        ) {
            this.kind = kind;
            this.before = before;
            this.beforeEntity = beforeEntity;
            this.beforeKey = beforeKey;
            this.beforeConnections = beforeConnections;
            // Until set, the cell reads as unchanged.
            this.after = before;
        }

        /**
         * Both before and after become the given state, so the cell reads as unchanged from here
         * on. The kind stays as it was.
         */
        void rebase(
            final BlockState state,
            final @Nullable CompoundTag entity,
            final @Nullable CompoundTag key,
            final Set<BlockPos> connections
        ) {
            this.before = state;
            this.beforeEntity = entity;
            this.beforeKey = key;
            this.beforeConnections = connections;
            this.after = state;
        }

        boolean placed() {
            return this.kind == Kind.WRITTEN;
        }

        boolean mined() {
            return this.kind == Kind.MINED;
        }
    }
}
