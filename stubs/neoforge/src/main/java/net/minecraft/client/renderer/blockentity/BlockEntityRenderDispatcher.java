// Stand-in for Minecraft's BlockEntityRenderDispatcher: the renderer of each kind of block entity (none here) and the
// camera they draw for.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Camera;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    public @Nullable Camera camera;

    public <E extends BlockEntity> @Nullable BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return null;
    }
}
