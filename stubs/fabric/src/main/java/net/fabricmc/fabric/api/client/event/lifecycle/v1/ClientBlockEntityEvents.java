// Stand-in for Fabric's ClientBlockEntityEvents: block entities loaded into and unloaded from the client level.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientBlockEntityEvents {
    public static final Event<Load> BLOCK_ENTITY_LOAD = new Event<>(all -> (blockEntity, level) -> all.forEach(l -> l.onLoad(blockEntity, level)));
    public static final Event<Unload> BLOCK_ENTITY_UNLOAD = new Event<>(all -> (blockEntity, level) -> all.forEach(l -> l.onUnload(blockEntity, level)));

    public interface Load {
        void onLoad(BlockEntity blockEntity, ClientLevel level);
    }

    public interface Unload {
        void onUnload(BlockEntity blockEntity, ClientLevel level);
    }
}
