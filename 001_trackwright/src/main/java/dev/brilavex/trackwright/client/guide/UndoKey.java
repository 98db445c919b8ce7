package dev.brilavex.trackwright.client.guide;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.AllTags;

import dev.brilavex.trackwright.network.UndoPayload;
import dev.brilavex.trackwright.network.UndoStatePayload;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The client side of undo: the key that sends the request, and the undo window the server reports
 * back, with its remaining time given in ticks.
 */
public final class UndoKey {
    public static final String KEY_NAME = "trackwright.key.undo";

    /**
     * Minecraft runs 20 ticks a second, so one tick is 50 ms.
     */
    private static final long MILLIS_PER_TICK = 50L;

    private static @Nullable KeyMapping key;
    private static int placements;
    /**
     * Deadline on the Util.getMillis clock. ticksLeft 100 sets it 5000 ms ahead, so the window
     * closes on the client even without further payloads.
     */
    private static long until;

    private UndoKey() {}

    public static KeyMapping create() {
        key = new KeyMapping(KEY_NAME, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, InputConstants.KEY_U, "key.category.trackwright.trackwright");
        return key;
    }

    public static void tick(Minecraft mc) {
        KeyMapping mapping = key;
        if (mapping == null) {
            return;
        }

        // Drains every queued click. Clicks made while not holding track are dropped, not kept for
        // later.
        while (mapping.consumeClick()) {
            LocalPlayer player = mc.player;
            if (player == null || !holdsTrack(player)) {
                continue;
            }

            // Without the undo channel on the server, tell the player instead of sending.
            ClientPacketListener connection = mc.getConnection();
            // The request is sent only when the server has registered the undo channel.
            if (connection == null || !connection.hasChannel(UndoPayload.TYPE)) {
                player.displayClientMessage(Component.translatable("trackwright.undo.unsupported").withStyle(ChatFormatting.RED), true);
                ActionBarHold.start();
                continue;
            }

            PacketDistributor.sendToServer(UndoPayload.request());
        }
    }

    public static void receive(UndoStatePayload payload) {
        placements = payload.placements();
        until = Util.getMillis() + payload.ticksLeft() * MILLIS_PER_TICK;

        // The action bar is held only when the payload reports a result.
        if (payload.result()) {
            ActionBarHold.start();
        }
    }

    public static void reset() {
        placements = 0;
        until = 0;
    }

    /** Whether there are placements to undo and the undo window is still open. */
    public static boolean live() {
        // Both conditions must hold. The window closes by time alone once the deadline passes.
        return placements > 0 && Util.getMillis() < until;
    }

    /** Whether the undo key has been created and is bound. */
    public static boolean bound() {
        return key != null && !key.isUnbound();
    }

    private static boolean holdsTrack(LocalPlayer player) {
        return AllTags.AllBlockTags.TRACKS.matches(player.getMainHandItem()) || AllTags.AllBlockTags.TRACKS.matches(player.getOffhandItem());
    }
}
