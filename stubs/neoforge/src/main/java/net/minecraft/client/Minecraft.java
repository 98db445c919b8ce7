// Stand-in for Minecraft's client: the one client of this process, with its level, player and connection while logged
// in. tick() runs one client tick: the player sneaks while the sneak key is down and its aim is picked, then Create's
// client tick runs.
package net.minecraft.client;

import com.simibubi.create.content.trains.track.TrackPlacement;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public @Nullable HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private @Nullable ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public void tick() {
        if (player != null) {
            player.setShiftKeyDown(options.keyShift.isDown());
            hitResult = player.pick(player.blockInteractionRange(), 1.0F, false);
            // Create's own client tick listener, registered before any add-on's
            TrackPlacement.clientTick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
