package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackVisual;

import dev.brilavex.trackwright.client.track.FarEnd;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets a track visual draw connections whose first end is not loaded.
 */
@Mixin(TrackVisual.class)
public abstract class TrackVisualMixin {

    @Shadow
    @Final
    protected TrackBlockEntity blockEntity;

    /**
     * Treats a connection as primary here as well when the chunk of its first end is not loaded, so
     * that it is drawn from this end.
     */
    @WrapOperation(method = "createInstance", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/trains/track/BezierConnection;isPrimary()Z"))
    private boolean trackwright$drawFromFarEnd(BezierConnection connection, Operation<Boolean> original) {
        // Create's own check runs first, and the far-end test can only turn false into true, so
        // connections already drawn here stay drawn. For any level other than the client's, FarEnd
        // reports false.
        return original.call(connection) || FarEnd.firstEndUnloaded(this.blockEntity.getLevel(), connection);
    }
}
