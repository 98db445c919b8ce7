/*
 * Hands the use context of a track item to WidestTurnLock.beforeUse at the very start of
 * TrackBlockItem.useOn.
 */
package dev.brilavex.trackwright.client.mixin;

import com.simibubi.create.content.trains.track.TrackBlockItem;

import dev.brilavex.trackwright.client.guide.WidestTurnLock;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets the widest-turn lock act before a track item is used on a block. */
@Mixin(TrackBlockItem.class)
public abstract class TrackBlockItemClientMixin {

    /**
     * Injected at HEAD without cancelling, so useOn always goes on to run its own logic
     * afterwards, and its result is not changed here.
     */
    @Inject(method = "useOn", at = @At("HEAD"))
    private void trackwright$sendLockedWidestTurn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        WidestTurnLock.beforeUse(context);
    }
}
