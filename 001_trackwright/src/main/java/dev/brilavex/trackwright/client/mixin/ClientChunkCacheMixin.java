/*
 * Reports the block entities of chunks that a view-radius change lets go of to FarEnd.endUnloaded.
 * A wrap around each LevelChunk.getPos call inside updateViewRadius records the chunk it is called
 * on, and a hook at the end of the method checks each recorded chunk against the cache. The
 * recorded list is the state the two hooks share: it fills during one call and is emptied at that
 * call's end.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brilavex.trackwright.client.track.FarEnd;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells {@link FarEnd} about the block entities of chunks that a view-radius resize drops. */
@Mixin(ClientChunkCache.class)
public abstract class ClientChunkCacheMixin {

    /**
     * Chunks the resize looked at, so that the ones no longer held afterwards can be reported.
     */
    @Unique
    private final List<LevelChunk> trackwright$heldBeforeResize = new ArrayList<>();

    @WrapOperation(method = "updateViewRadius", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/chunk/LevelChunk;getPos()Lnet/minecraft/world/level/ChunkPos;"))
    private ChunkPos trackwright$rememberHeldChunk(LevelChunk chunk, Operation<ChunkPos> original) {
        trackwright$heldBeforeResize.add(chunk);
        return original.call(chunk);
    }

    @Inject(method = "updateViewRadius", at = @At("TAIL"))
    private void trackwright$forgetDroppedChunks(int viewDistance, CallbackInfo ci) {
        ClientChunkCache cache = (ClientChunkCache) (Object) this;
        for (LevelChunk chunk : trackwright$heldBeforeResize) {
            ChunkPos pos = chunk.getPos();
            // Compared by identity, so the chunk counts as dropped whenever the cache now returns
            // anything other than this same object for its position, including nothing at all.
            if (cache.getChunk(pos.x, pos.z, ChunkStatus.FULL, false) != chunk) {
                chunk.getBlockEntities().values().forEach(FarEnd::endUnloaded);
            }
        }
        // Emptying the list keeps one resize's chunks out of the next and releases the references
        // to chunks that were dropped.
        trackwright$heldBeforeResize.clear();
    }
}
