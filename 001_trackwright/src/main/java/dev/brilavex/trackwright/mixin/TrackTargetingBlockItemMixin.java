/*
 * Wraps the config integer that useOn reads as its reach limit. That value and the click's
 * UseOnContext go to ConnectionLength.forTargeting, whose result is used in its place.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.trains.track.TrackTargetingBlockItem;

import dev.brilavex.trackwright.track.ConnectionLength;

import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Raises Create's reach for placing stations, signals and observers to the configured length and the targeted curve.
 */
@Mixin(TrackTargetingBlockItem.class)
public abstract class TrackTargetingBlockItemMixin {
    @ModifyExpressionValue(
            method = "useOn",
            at = @At(value = "INVOKE", target = "Lnet/createmod/catnip/config/ConfigBase$ConfigInt;get()Ljava/lang/Object;"))
    private Object trackwright$reachAlongLongCurve(Object maxLength, @Local(argsOnly = true) UseOnContext useOnContext) {
        // The value travels as Object because the wrapped ConfigInt.get() is declared to return
        // Object.
        return ConnectionLength.forTargeting(maxLength, useOnContext);
    }
}
