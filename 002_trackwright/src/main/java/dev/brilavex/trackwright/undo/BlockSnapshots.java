package dev.brilavex.trackwright.undo;

import com.zurrtum.create.content.trains.track.FakeTrackBlock;
import com.zurrtum.create.content.trains.track.FakeTrackBlockEntity;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Capture and comparison of the block-entity state the rollback restores.
 *
 * <p>Two versions of the same tag are kept. {@link #full} includes the metadata, so a
 * captured entity can be put back as it was. {@link #key} drops {@code Smoothing} from a
 * track entity and from each of its connections, so comparisons ignore that field.
 */
final class BlockSnapshots {
    private static final String CONNECTIONS = "Connections";
    private static final String SMOOTHING = "Smoothing";

    private BlockSnapshots() {
    }

    /** Full snapshot for restore; null when the position carries no block entity. */
    static @Nullable CompoundTag full(final Level level, final BlockPos position) {
        final BlockEntity entity = level.getBlockEntity(position);
        // The full metadata form is kept for putting the entity back.
        return entity == null ? null : entity.saveWithFullMetadata(level.registryAccess());
    }

    /**
     * The comparison form. Null when there is no block entity or it is a fake track block
     * entity.
     */
    static @Nullable CompoundTag key(final Level level, final BlockPos position) {
        final BlockEntity entity = level.getBlockEntity(position);
        // Fake track entities give no key, so they compare the same as having no entity at all.
        if (entity == null || entity instanceof FakeTrackBlockEntity) {
            return null;
        }
        final CompoundTag key = entity.saveWithoutMetadata(level.registryAccess());
        if (entity instanceof TrackBlockEntity) {
            // Smoothing is dropped at the top level and inside every connection. Otherwise a
            // change in smoothing alone would make the keys differ.
            key.remove(SMOOTHING);
            if (key.get(CONNECTIONS) instanceof final ListTag connections) {
                for (final Tag connection : connections) {
                    if (connection instanceof final CompoundTag compound) {
                        compound.remove(SMOOTHING);
                    }
                }
            }
        }
        return key;
    }

    /** The far ends of the track connections at the position; empty when it holds no track. */
    static Set<BlockPos> connections(final Level level, final BlockPos position) {
        if (level.getBlockEntity(position) instanceof final TrackBlockEntity track) {
            // The key set is copied, so later changes to the track's connections do not alter the
            // result.
            return new HashSet<>(track.getConnections().keySet());
        }
        return Set.of();
    }

    static boolean fake(final BlockState state) {
        return state.getBlock() instanceof FakeTrackBlock;
    }

    static boolean sameKey(final @Nullable CompoundTag expected, final @Nullable CompoundTag found) {
        // Two nulls match; null never matches a tag.
        return expected == null ? found == null : expected.equals(found);
    }
}
