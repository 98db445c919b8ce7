package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.brilavex.trackwright.track.ConnectionLength;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets {@link ConnectionLength} override config values read while a curve reach is active.
 */
@Mixin(targets = "com.zurrtum.create.catnip.config.ConfigBase$CValue")
public abstract class ConfigValueMixin {
	// every config value read passes through here; ConnectionLength decides which ones to change
	@ModifyReturnValue(method = "get", at = @At("RETURN"))
	private Object trackwright$reachAlongLongCurve(Object value) {
		// This runs on every get of every config value. "this" is the CValue instance, which lets
		// ConnectionLength tell values apart.
		return ConnectionLength.duringCurveReach(this, value);
	}
}
