/*
 * Lets the destroy packet's range caps grow with the curve being destroyed. trackwright$measure
 * stores the curve length between an anchor and the packet's target. Config values read in
 * maxRange and applySettings then pass through ConnectionLength.alongCurve with that stored
 * length, so measure has to run before them; unmeasured, the reach stays 0.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.simibubi.create.content.trains.track.CurvedTrackDestroyPacket;

import dev.brilavex.trackwright.track.ConnectionLength;
import dev.brilavex.trackwright.track.CurveReach;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Takes the length of the curve being destroyed into account for the destroy range caps, as
 * {@link CurvedTrackSelectionPacketMixin} does for selection.
 */
@Mixin(CurvedTrackDestroyPacket.class)
public abstract class CurvedTrackDestroyPacketMixin implements CurveReach {
    /**
     * The packet's target position, used as the far end when measuring.
     */
    @Shadow
    @Final
    private BlockPos targetPos;

    /**
     * Reach for this packet instance, set only by trackwright$measure.
     */
    @Unique
    private int trackwright$reach;

    @Override
    public void trackwright$measure(final Level level, final BlockPos anchor) {
        trackwright$reach = ConnectionLength.curveLength(level, anchor, targetPos);
    }

    /**
     * Every ConfigInt.get() read inside maxRange and applySettings is wrapped, so each cap read
     * there is adjusted.
     */
    @ModifyExpressionValue(
            method = {"maxRange", "applySettings"},
            at = @At(value = "INVOKE", target = "Lnet/createmod/catnip/config/ConfigBase$ConfigInt;get()Ljava/lang/Object;"))
    private Object trackwright$reachAlongDestroyedCurve(final Object value) {
        return ConnectionLength.alongCurve(value, trackwright$reach);
    }
}
