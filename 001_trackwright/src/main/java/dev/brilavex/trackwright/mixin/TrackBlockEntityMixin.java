/*
 * Changes how Create's track block entity lays fake tracks along a curve. The rasterised columns
 * are filtered through LoadedColumns before manageFakeTracksAlong walks them. Each setBlock that
 * method makes is announced to UndoRecorder first. Both wrappers act inside the same method, so
 * the filter decides which positions get written and the recorder sees only those writes.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import dev.brilavex.trackwright.track.LoadedColumns;
import dev.brilavex.trackwright.undo.UndoRecorder;

import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Fake tracks along a curve: only loaded columns of the rasterised curve are used, and every fake track write is
 * recorded for undo.
 */
@Mixin(TrackBlockEntity.class)
public abstract class TrackBlockEntityMixin {
    @WrapOperation(method = "manageFakeTracksAlong", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/trains/track/BezierConnection;rasterise()Ljava/util/Map;"))
    private Map<Pair<Integer, Integer>, Double> trackwright$loadedColumnsOnly(BezierConnection connection,
            Operation<Map<Pair<Integer, Integer>, Double>> original) {
        // The filter gets this block entity's level, the connection's first block entity position
        // and the map Create computed; whatever it returns replaces that map for the rest of the
        // method.
        return LoadedColumns.filter(((BlockEntity) (Object) this).getLevel(), connection.bePositions.getFirst(), original.call(connection));
    }

    @WrapOperation(method = "manageFakeTracksAlong", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
    private boolean trackwright$recordFakeTrackForUndo(Level level, BlockPos pos, BlockState state, int flags,
            Operation<Boolean> original) {
        // Recording is called before the original setBlock, while pos still holds its earlier
        // state.
        UndoRecorder.beforeWrite(level, pos);
        // The block state, flags and the boolean result pass through unchanged.
        return original.call(level, pos, state, flags);
    }
}
