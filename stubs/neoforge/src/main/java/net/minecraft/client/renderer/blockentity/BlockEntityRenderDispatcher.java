// Stand-in for Minecraft's BlockEntityRenderDispatcher: the renderer of each kind of block entity (here Create's track
// renderer for track) and the camera they draw for.
package net.minecraft.client.renderer.blockentity;

import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackRenderer;

import net.minecraft.client.Camera;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    public Camera camera = new Camera();
    private final TrackRenderer trackRenderer = new TrackRenderer();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> @Nullable BlockEntityRenderer<E> getRenderer(E blockEntity) {
        // Only track has a renderer here; others give null.
        return blockEntity instanceof TrackBlockEntity ? (BlockEntityRenderer<E>) trackRenderer : null;
    }
}
