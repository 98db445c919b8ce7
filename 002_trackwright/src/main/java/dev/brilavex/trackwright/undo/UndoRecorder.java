package dev.brilavex.trackwright.undo;

import com.zurrtum.create.AllDataComponents;
import com.zurrtum.create.content.kinetics.deployer.DeployerPlayer;
import com.zurrtum.create.content.trains.track.ITrackBlock;
import com.zurrtum.create.content.trains.track.TrackPlacement;
import com.zurrtum.create.infrastructure.component.ConnectingFrom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/// Records a single track placement into a [PlacementRecord].
///
/// While a placement runs, every block write, mining step and item charge is reported here
/// and snapshotted. Once the placement returns valid and something was actually placed, the
/// collected cells are diffed against the level and pushed to the player's [UndoJournal].
public final class UndoRecorder {
    /// The live session, if any. Set only while a placement is running.
    private static @Nullable Session session;

    private UndoRecorder() {
    }

    private static final class Session {
        final ServerLevel level;
        final ServerPlayer player;
        /**
         * Hooks reached from any other thread compare against this and ignore the session.
         */
        final Thread thread = Thread.currentThread();
        final @Nullable ConnectingFrom from;
        final Item trackItem;
        final Map<BlockPos, PlacementRecord.Cell> cells = new LinkedHashMap<>();
        final List<ItemStack> charged = new ArrayList<>();
        @Nullable String refusal;

        Session(ServerLevel level, ServerPlayer player, @Nullable ConnectingFrom from, Item trackItem) {
            this.level = level;
            this.player = player;
            this.from = from;
            this.trackItem = trackItem;
        }

        /// Snapshots the cell and its loaded neighbours the first time it is touched. A cell
        /// already recorded as more than a neighbour is only upgraded to a write.
        void touch(BlockPos pos, PlacementRecord.Kind kind) {
            // Callers may pass mutable positions, and BlockPos.betweenClosed yields them too; the
            // map key must never change after insertion.
            BlockPos key = pos.immutable();
            PlacementRecord.Cell cell = cells.get(key);
            // A cell already recorded as WRITTEN or MINED keeps its first snapshot. MINED only
            // ever upgrades to WRITTEN, never the other way.
            if (cell != null && cell.kind != PlacementRecord.Kind.NEIGHBOUR) {
                if (kind == PlacementRecord.Kind.WRITTEN) {
                    cell.kind = kind;
                }
                return;
            }

            for (Direction direction : Direction.values()) {
                BlockPos next = key.relative(direction);
                // Unloaded neighbours are never recorded, and a neighbour already in the map keeps
                // its earlier snapshot.
                if (!cells.containsKey(next) && level.isLoaded(next)) {
                    cells.put(next, snapshot(next, PlacementRecord.Kind.NEIGHBOUR));
                }
            }

            if (cell == null) {
                cells.put(key, snapshot(key, kind));
            } else {
                cell.kind = kind;
            }
        }

        PlacementRecord.Cell snapshot(BlockPos pos, PlacementRecord.Kind kind) {
            return new PlacementRecord.Cell(kind, level.getBlockState(pos), BlockSnapshots.full(level, pos),
                BlockSnapshots.key(level, pos), BlockSnapshots.connections(level, pos));
        }

        /// Re-reads the current level state as the baseline of every recorded cell.
        void rebase() {
            for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : cells.entrySet()) {
                BlockPos pos = entry.getKey();
                entry.getValue().rebase(level.getBlockState(pos), BlockSnapshots.full(level, pos),
                    BlockSnapshots.key(level, pos), BlockSnapshots.connections(level, pos));
            }
        }

        /// Reads the after-state of every cell and builds the record, or null if nothing changed
        /// and nothing was charged.
        @Nullable PlacementRecord finish() {
            // A charge alone counts as a change, even if no block differs.
            boolean changed = !charged.isEmpty();
            Set<BlockPos> tracks = new HashSet<>();
            Map<BlockPos, Set<BlockPos>> curves = new HashMap<>();
            for (Map.Entry<BlockPos, PlacementRecord.Cell> entry : cells.entrySet()) {
                BlockPos pos = entry.getKey();
                PlacementRecord.Cell cell = entry.getValue();
                cell.after = level.getBlockState(pos);
                cell.afterKey = BlockSnapshots.key(level, pos);
                cell.afterConnections = BlockSnapshots.connections(level, pos);
                if (!cell.placed()) {
                    continue;
                }

                // Block states are shared canonical instances, so != compares the states
                // themselves. Only placed cells count, so a neighbour that changed never makes the
                // record non-empty.
                changed |= cell.after != cell.before || !BlockSnapshots.sameKey(cell.beforeKey, cell.afterKey);
                if (cell.after.getBlock() instanceof ITrackBlock) {
                    tracks.add(pos);
                }

                // Connections that only exist after the placement
                Set<BlockPos> added = new HashSet<>(cell.afterConnections);
                added.removeAll(cell.beforeConnections);
                if (!added.isEmpty()) {
                    curves.put(pos, added);
                }
            }

            if (!changed) {
                return null;
            }

            // Loaded, non-track blocks around placed track that the placement itself did not place
            Set<BlockPos> watched = new HashSet<>();
            for (BlockPos track : tracks) {
                // A 3x3x3 cube of 27 positions; the track's own position is placed and so always
                // skipped.
                for (BlockPos next : BlockPos.betweenClosed(track.offset(-1, -1, -1), track.offset(1, 1, 1))) {
                    PlacementRecord.Cell cell = cells.get(next);
                    // && binds tighter than ||, so a position is skipped if the placement placed
                    // it, if it is unloaded, or if it holds track.
                    if (cell != null && cell.placed() || !level.isLoaded(next)
                        || level.getBlockState(next).getBlock() instanceof ITrackBlock) {
                        continue;
                    }
                    watched.add(next.immutable());
                }
            }

            return new PlacementRecord(level.dimension(), level.getServer().getTickCount(), level.getGameTime(), cells,
                tracks, watched, curves, List.copyOf(charged), from, trackItem, refusal);
        }
    }

    /// Runs the placement, recording it for undo when a real player places on the server and no
    /// other recording is already running.
    public static TrackPlacement.PlacementInfo record(Level level, Player player, ItemStack stack, Supplier<TrackPlacement.PlacementInfo> placement) {
        if (!(level instanceof ServerLevel server) || !(player instanceof ServerPlayer serverPlayer)) {
            return placement.get();
        }

        if (player instanceof DeployerPlayer) {
            return placement.get();
        }

        // A nested placement runs unrecorded, but its writes still pass the hooks while the outer
        // session is set, so they land in the outer record.
        if (session != null) {
            return placement.get();
        }

        Session recording = new Session(
            server,
            serverPlayer,
            stack.get(AllDataComponents.TRACK_CONNECTING_FROM),
            stack.getItem()
        );
        session = recording;

        TrackPlacement.PlacementInfo info;
        try {
            info = placement.get();
        } finally {
            // Clearing in finally keeps a throwing placement from leaving the session set, which
            // would make the check above skip recording for every later placement.
            session = null;
        }

        // Only a valid placement that actually placed something is journaled
        if (info.valid && recording.cells.values().stream().anyMatch(PlacementRecord.Cell::placed)) {
            PlacementRecord record = recording.finish();
            if (record != null) {
                UndoJournal.push(serverPlayer, record);
            }
        }

        return info;
    }

    /// The session for the level asked, on the thread that opened it - or null.
    private static @Nullable Session active(Level level) {
        Session current = session;
        if (current == null) {
            return null;
        }

        if (current.thread == Thread.currentThread()) return current.level == level ? current : null;

        return null;
    }

    /// Called before each block write. Snapshots the cell and its neighbours unless an earlier
    /// touch already has.
    public static void beforeWrite(Level level, BlockPos pos) {
        Session current = active(level);
        if (current == null) {
            return;
        }

        current.touch(pos, PlacementRecord.Kind.WRITTEN);
    }

    /// Called before the player's mining of the given cells, which are snapshotted as mined.
    public static void beforeMining(Level level, ServerPlayer player, Collection<BlockPos> cells) {
        Session current = active(level);
        // Mining by any other player during the session is ignored.
        if (current == null || current.player != player) {
            return;
        }

        for (BlockPos pos : cells) {
            current.touch(pos, PlacementRecord.Kind.MINED);
        }
    }

    /// Called once mining has landed; rebases every recorded cell onto the current level state.
    public static void afterMining(Level level, ServerPlayer player) {
        Session current = active(level);
        if (current == null || current.player != player) {
            return;
        }

        // From here on, finish compares against the level as mining left it rather than as it was
        // before mining.
        current.rebase();
    }

    /// Called when items are taken from the player's slot; remembers how many were taken.
    public static void charged(Player player, ItemStack slot, int remaining) {
        // There is no level here to pass to active, so the thread is checked directly.
        Session current = session;
        if (current == null || current.player != player || current.thread != Thread.currentThread()) {
            return;
        }

        // For a slot of 64 with 60 remaining, a copy of 4 is recorded. A count that did not drop
        // records nothing.
        int drained = slot.getCount() - remaining;
        if (drained > 0) {
            current.charged.add(slot.copyWithCount(drained));
        }
    }

    /// Marks the running placement as not undoable; the first reason given is kept.
    public static void notUndoable(Level level, String reason) {
        Session current = active(level);
        // A later reason never replaces the first one.
        if (current != null && current.refusal == null) {
            current.refusal = reason;
        }
    }
}
