// Stand-in for Minecraft 1.21.1's Level (with NeoForge's captureBlockSnapshots): block states and block entities kept in
// the chunks of its chunk source, the entities in it, and its game time. Reads of an unloaded chunk give air; a write
// loads the chunk. While capturing, each write first keeps a snapshot of what it replaces.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.util.BlockSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));

    public boolean captureBlockSnapshots;
    public final ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public abstract ChunkSource getChunkSource();

    public @Nullable MinecraftServer getServer() {
        return null;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        // Always the empty access here, where Minecraft gives the level's registries.
        return RegistryAccess.EMPTY;
    }

    public int getMinBuildHeight() {
        // Fixed for every dimension here, the nether included; Minecraft takes the range from the
        // dimension type.
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean hasChunk(int x, int z) {
        return getChunkSource().hasChunk(x, z);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    private @Nullable LevelChunk chunkAt(BlockPos pos, boolean load) {
        return getChunkSource().getChunk(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()), ChunkStatus.FULL, load);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Never loads the chunk, and outside the height range gives air, where Minecraft loads it
        // and gives void air.
        LevelChunk chunk = chunkAt(pos, false);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (captureBlockSnapshots && !clientSide)
            capturedBlockSnapshots.add(BlockSnapshot.create(dimension, this, pos));
        LevelChunk chunk = chunkAt(pos, true);
        BlockPos key = pos.immutable();
        BlockState old = chunk.states.put(key, state);
        if (old != null && old.getBlock() == state.getBlock() && chunk.getBlockEntities().containsKey(key))
            return true;
        chunk.getBlockEntities().remove(key);
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity entity = block.newBlockEntity(key, state);
            if (entity != null) {
                entity.setLevel(this);
                chunk.setBlockEntity(entity);
            }
        }
        return true;
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos, false);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos, false);
        if (chunk != null)
            chunk.getBlockEntities().remove(pos);
    }

    /**
     * No-op; a Minecraft server sends the change to clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        // Checks only the build height; Minecraft's server level checks spawn protection and the
        // world border instead.
        return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight();
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities))
            entity.tick();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        return found;
    }
}
