/*
 * Keeps entities that PassengerProtection reports as protected from counting as inside a wall
 * during the living-entity tick.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brilavex.trackwright.track.PassengerProtection;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passengers that {@link PassengerProtection} protects take no in-wall damage.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    @WrapOperation(method = "baseTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;isInWall()Z"))
    private boolean trackwright$protectedPassengersAreNotInWall(
            final LivingEntity entity, final Operation<Boolean> original) {
        // The original isInWall runs first, and the protection lookup runs only when it is true; a
        // protected entity then reads as not in a wall, so baseTick skips that damage.
        return original.call(entity) && !PassengerProtection.isProtected(entity);
    }
}
