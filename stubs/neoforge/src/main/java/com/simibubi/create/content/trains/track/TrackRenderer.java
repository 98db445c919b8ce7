// Stand-in for Create's TrackRenderer: draws the curves of a track post that are primary there, each cell along a curve
// lit by the light at that cell. The cells drawn by the last render are kept with their light.
package com.simibubi.create.content.trains.track;

import java.util.LinkedHashMap;
import java.util.Map;

import net.createmod.catnip.data.Pair;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public class TrackRenderer implements BlockEntityRenderer<TrackBlockEntity> {
    public final Map<BlockPos, Integer> drawn = new LinkedHashMap<>();

    public void renderSafe(TrackBlockEntity be, float partialTicks) {
        drawn.clear();
        for (BezierConnection bc : be.getConnections().values())
            renderBezierTurn(be.getLevel(), bc, drawn);
    }

    public static void renderBezierTurn(Level level, BezierConnection bc, Map<BlockPos, Integer> lights) {
        if (!bc.isPrimary())
            return;
        BlockPos origin = bc.bePositions.getFirst();
        for (Map.Entry<Pair<Integer, Integer>, Double> column : bc.rasterise().entrySet()) {
            BlockPos pos = origin.offset(column.getKey().getFirst(), Mth.floor(column.getValue()) + 1, column.getKey().getSecond());
            lights.put(pos, LevelRenderer.getLightColor(level, pos));
        }
    }
}
