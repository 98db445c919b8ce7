package dev.brilavex.trackwright.mixin;

import com.simibubi.create.content.contraptions.Contraption;

import dev.brilavex.trackwright.schedule.ActorSwitch;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies pending actor steps once a contraption has been read
 * ({@code -> trackwright$applyActorSteps}, @TAIL). Spawn data and client-side reads are skipped.
 */
@Mixin(Contraption.class)
public abstract class ContraptionMixin {
    @Inject(method = "readNBT", at = @At("TAIL"))
    private void trackwright$applyActorSteps(
            final Level world, final CompoundTag nbt, final boolean spawnData, final CallbackInfo ci) {
        // Pending steps are applied only on a server read of full data. Spawn data, client reads
        // and a null world are all skipped.
        if (!spawnData && world != null && !world.isClientSide()) {
            ActorSwitch.applyPending((Contraption) (Object) this, nbt);
        }
    }
}
