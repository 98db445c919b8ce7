// Stand-in for Create Fly's TrackRenderer: gathers what to draw of a track's curves, those that are primary there, as
// the cells along each curve with the light at each.
package com.zurrtum.create.client.content.trains.track;

import com.zurrtum.create.catnip.data.Pair;
import com.zurrtum.create.content.trains.track.BezierConnection;
import com.zurrtum.create.content.trains.track.TrackBlockEntity;

import java.util.Map;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TrackRenderer implements BlockEntityRenderer<TrackBlockEntity> {
    public void extractRenderState(TrackBlockEntity be, Map<BlockPos, Integer> state, float tickProgress, Vec3 cameraPos) {
        state.clear();
        Level level = be.getLevel();
        for (BezierConnection bc : be.getConnections().values()) {
            if (!bc.isPrimary())
                continue;
            BlockPos origin = bc.bePositions.getFirst();
            for (Map.Entry<Pair<Integer, Integer>, Double> column : bc.rasterise().entrySet()) {
                BlockPos pos = origin.offset(column.getKey().getFirst(), Mth.floor(column.getValue()) + 1, column.getKey().getSecond());
                state.put(pos, LevelRenderer.getLightCoords(level, pos));
            }
        }
    }
}
