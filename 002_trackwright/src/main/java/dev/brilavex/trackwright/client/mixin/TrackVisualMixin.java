/*
 * Widens the test Create's track visual uses to choose which end draws a Bezier connection. A
 * connection is now drawn both when it is primary and when FarEnd.firstEndUnloaded reports true
 * for this block entity's level, so the curve can still appear while its other end is not loaded.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.zurrtum.create.client.content.trains.track.TrackVisual;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import dev.brilavex.trackwright.client.track.FarEnd;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Also draws a curve from this end when its first end is unloaded, not only when this end is the
 * primary one.
 */
@Mixin(TrackVisual.class)
public abstract class TrackVisualMixin {

    /**
     * Shadowed from TrackVisual only to supply the level that FarEnd needs.
     */
    @Shadow
    @Final
    protected TrackBlockEntity blockEntity;

    @WrapOperation(method = "createInstance", at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/content/trains/track/BezierConnection;isPrimary()Z"))
    private boolean trackwright$drawFromFarEnd(
            BezierConnection connection, Operation<Boolean> original
    ) {
        // The original isPrimary result comes first, so FarEnd is consulted only for non-primary
        // connections and primary ends behave as before.
        return original.call(connection)
               || FarEnd.firstEndUnloaded(blockEntity.getLevel(), connection);
    }
}
