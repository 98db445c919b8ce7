package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.simibubi.create.content.trains.track.CurvedTrackSelectionPacket;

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
 * Takes the length of the selected curve into account for the selection range cap. The reach is
 * measured before the packet is handled and read when the range is checked.
 */
@Mixin(CurvedTrackSelectionPacket.class)
public abstract class CurvedTrackSelectionPacketMixin implements CurveReach {
    @Shadow
    @Final
    private BlockPos targetPos;

    /**
     * Stays 0 until trackwright$measure runs, and 0 is what alongCurve then receives.
     */
    @Unique
    private int trackwright$reach;

    @Override
    public void trackwright$measure(final Level level, final BlockPos anchor) {
        // The anchor is the configuration packet's block position and targetPos is the selected
        // point, so the length runs between the two.
        trackwright$reach = ConnectionLength.curveLength(level, anchor, targetPos);
    }

    // Only the configured ceiling is adjusted, by the reach along the selected curve.
    @ModifyExpressionValue(
            method = "maxRange",
            at = @At(value = "INVOKE", target = "Lnet/createmod/catnip/config/ConfigBase$ConfigInt;get()Ljava/lang/Object;"))
    private Object trackwright$reachAlongSelectedCurve(final Object value) {
        // Stays an Object because the config get() returns Object, and it replaces only that value
        // inside maxRange.
        return ConnectionLength.alongCurve(value, trackwright$reach);
    }
}
