/*
 * Mirrors client-side block entity lifetimes into FarEnd: a block entity stored into a chunk is
 * reported once the store finishes, and the block entities a chunk holds are reported just before
 * it clears them all. Entities of server levels are never reported.
 */
package dev.brilavex.trackwright.client.mixin;

import dev.brilavex.trackwright.client.track.FarEnd;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells {@link FarEnd} about block entities that load on the client, and those of chunks it forgets. */
@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {

    @Inject(method = "setBlockEntity", at = @At("TAIL"))
    private void trackwright$endLoaded(BlockEntity blockEntity, CallbackInfo ci) {
        // A block entity with no level yet is skipped, and this hook does not report it later.
        Level level = blockEntity.getLevel();
        if (level != null && level.isClientSide()) {
            FarEnd.endLoaded(blockEntity);
        }
    }

    @Inject(method = "clearAllBlockEntities", at = @At("HEAD"))
    private void trackwright$endsUnloaded(CallbackInfo ci) {
        // Casts through Object because the compiler does not see the mixin class as a LevelChunk,
        // though at run time this is the chunk.
        for (BlockEntity blockEntity : ((LevelChunk) (Object) this).getBlockEntities().values()) {
            Level level = blockEntity.getLevel();
            if (level != null && level.isClientSide()) {
                FarEnd.endUnloaded(blockEntity);
            }
        }
    }
}
