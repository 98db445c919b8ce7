/*
 * Wraps two calls inside Create's renderBezierTurn. The isPrimary test is widened so FarEnd can
 * make a connection render from its other end. Each light lookup goes through TrackLight, which
 * gets both the normal light at the position and a way to sample light at other cells.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackRenderer;

import dev.brilavex.trackwright.client.track.FarEnd;
import dev.brilavex.trackwright.client.track.TrackLight;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets the track renderer draw a curve from this end when its first end would not be drawn, and light track inside a
 * solid block from the open cells around it.
 */
@Mixin(TrackRenderer.class)
public abstract class TrackRendererMixin {

    @WrapOperation(method = "renderBezierTurn", at = @At(value = "INVOKE",
            target = "Lcom/simibubi/create/content/trains/track/BezierConnection;isPrimary()Z"))
    private static boolean trackwright$drawFromHiddenEnd(BezierConnection connection, Operation<Boolean> original,
            @Local(argsOnly = true) Level level) {
        // Create's own result is checked first, so FarEnd is asked only about non-primary
        // connections; it can widen the test but never narrow it.
        return original.call(connection) || FarEnd.firstEndHidden(level, connection);
    }

    @WrapOperation(method = "renderBezierTurn", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/LevelRenderer;getLightColor(Lnet/minecraft/world/level/BlockAndTintGetter;Lnet/minecraft/core/BlockPos;)I"))
    private static int trackwright$lightInsideSolidBlock(BlockAndTintGetter level, BlockPos pos, Operation<Integer> original) {
        // The direct light is computed eagerly. The lambda calls the wrapped lookup at whichever
        // open cell TrackLight picks, without passing through this wrapper again.
        return TrackLight.insideSolidBlock(level, pos, original.call(level, pos), open -> original.call(level, open));
    }
}
