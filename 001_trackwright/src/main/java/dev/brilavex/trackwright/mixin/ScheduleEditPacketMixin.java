/*
 * Wraps the whole server handling of a schedule edit. ActorSteps.refuseEdit is asked first with
 * the sender, and Create's handler runs only when it answers false.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.simibubi.create.content.trains.schedule.ScheduleEditPacket;

import dev.brilavex.trackwright.schedule.ActorSteps;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Skips schedule edits that {@link ActorSteps} refuses ({@code -> trackwright$keepActorSteps}).
 */
@Mixin(ScheduleEditPacket.class)
public abstract class ScheduleEditPacketMixin {
    @WrapMethod(method = "handle")
    private void trackwright$keepActorSteps(final ServerPlayer sender, final Operation<Void> original) {
        // The check must come before original.call, because nothing is undone after the handler
        // has run.
        if (!ActorSteps.refuseEdit(sender)) {
            original.call(sender);
        }
    }
}
