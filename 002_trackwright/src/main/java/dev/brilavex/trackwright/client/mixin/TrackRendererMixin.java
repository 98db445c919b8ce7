/*
 * Changes two kinds of call inside Create's TrackRenderer.extractRenderState. Each isPrimary check
 * on a curve also counts as true when FarEnd.firstEndHidden says so, judged from the block
 * entity's level, the camera position and this renderer's view distance. Each light lookup goes
 * through TrackLight.insideSolidBlock, which gets the normal light at the position and a way to
 * run the same lookup at other positions.
 */
package dev.brilavex.trackwright.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.zurrtum.create.client.content.trains.track.TrackRenderer;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import dev.brilavex.trackwright.client.track.FarEnd;
import dev.brilavex.trackwright.client.track.TrackLight;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndLightGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Also draws a curve from this end when its first end would not be drawn, and lights track inside
 * a solid block from the open positions around it.
 */
@Mixin(TrackRenderer.class)
public abstract class TrackRendererMixin {

    @WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lcom/zurrtum/create/content/trains/track/BezierConnection;isPrimary()Z"))
    private boolean trackwright$drawFromHiddenEnd(
            BezierConnection connection, Operation<Boolean> original,
            @Local(argsOnly = true) TrackBlockEntity blockEntity, @Local(argsOnly = true) Vec3 cameraPos
    ) {
        // The || short-circuits, so FarEnd is asked only about curves that are not primary. The
        // cast through Object reaches the view distance of the renderer this mixin is applied to.
        return original.call(connection)
               || FarEnd.firstEndHidden(blockEntity.getLevel(), connection, cameraPos,
                                        ((BlockEntityRenderer) (Object) this).getViewDistance());
    }

    @WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;getLightCoords(Lnet/minecraft/world/level/BlockAndLightGetter;Lnet/minecraft/core/BlockPos;)I"))
    private int trackwright$lightInsideSolidBlock(
            BlockAndLightGetter level, BlockPos pos, Operation<Integer> original
    ) {
        // The plain lookup at pos is evaluated before insideSolidBlock runs. The lambda reuses the
        // wrapped call, so light asked for at an open position takes the same path as Create's own
        // lookup.
        return TrackLight.insideSolidBlock(level, pos, original.call(level, pos), open -> original.call(level, open));
    }
}
