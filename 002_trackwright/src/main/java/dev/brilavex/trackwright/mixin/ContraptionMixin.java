package dev.brilavex.trackwright.mixin;

import com.zurrtum.create.content.contraptions.Contraption;

import dev.brilavex.trackwright.schedule.ActorSwitch;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies pending actor steps ({@link ActorSwitch}) after a contraption has been read on the
 * server.
 */
@Mixin(Contraption.class)
public abstract class ContraptionMixin {
	// server-side load only, not spawn data
	@Inject(method = "read", at = @At("TAIL"))
	private void trackwright$applyActorSteps(Level world, ValueInput view, boolean clientPacket, CallbackInfo ci) {
		// Reads from client packets, reads without a world and reads on the client are skipped.
		if (clientPacket || world == null || world.isClientSide())
			return;
		// This is injected at the tail, so the contraption has been fully read before pending
		// steps are applied.
		ActorSwitch.applyPending((Contraption) (Object) this, view);
	}
}
