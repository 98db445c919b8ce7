// Stand-in for Minecraft's Level: block states, block entities and entities kept in maps. Every chunk is loaded
// except those listed in unloadedChunks (by ChunkPos.pack).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    public final Set<Long> unloadedChunks = new HashSet<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * The height range here is the same for every dimension, NETHER included. The game takes it
     * from the dimension type, which gives the Nether 0 to 255.
     */
    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    public boolean hasChunk(int x, int z) {
        return !unloadedChunks.contains(ChunkPos.pack(x, z));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    public ChunkSource getChunkSource() {
        return new ChunkSource(this);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /// Sets the state; a block entity stays while the block stays, else the new state's own one is made.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        // Only loading is checked here, and the flags are ignored. The game also returns false
        // outside the build height and sends neighbour and client updates as the flags ask.
        if (old == state || !isLoaded(pos))
            return false;
        blocks.put(pos, state);
        BlockEntity kept = blockEntities.get(pos);
        if (kept != null && old.getBlock() == state.getBlock() && state.hasBlockEntity()) {
            kept.setBlockState(state);
        } else {
            blockEntities.remove(pos);
            BlockEntity made = state.getBlock().newBlockEntity(pos, state);
            if (made != null) {
                made.setLevel(this);
                blockEntities.put(pos, made);
            }
        }
        return true;
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState before, BlockState after, int flags) {
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // This always returns true, even when the same entity is added twice. The game's server
        // level refuses an entity whose UUID is already present.
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    /// Entities of the type whose position lies in the box.
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            var at = entity.position();
            // Only the entity's position is tested against the box, while the game tests whether
            // the entity's bounding box overlaps it.
            if (type.isInstance(entity) && at.x >= box.minX && at.x <= box.maxX && at.y >= box.minY && at.y <= box.maxY
                && at.z >= box.minZ && at.z <= box.maxZ && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        }
        return found;
    }

    /// Nothing in the stand-in world is protected from players.
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }
}
