package dev.brilavex.trackwright.client.guide;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.trains.track.ITrackBlock;
import com.simibubi.create.content.trains.track.PlaceExtendedCurvePacket;

import net.createmod.catnip.platform.CatnipServices;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * A toggle key that locks track placement to the widest turn: while locked, a placing right-click
 * first sends Create's {@link PlaceExtendedCurvePacket} to the server.
 */
public final class WidestTurnLock {
    public static final String KEY_NAME = "trackwright.key.lock_widest_turn";

    private static @Nullable KeyMapping key;
    /**
     * Stays set across ticks and is not cleared anywhere in this class.
     */
    private static boolean locked;

    private WidestTurnLock() {}

    public static KeyMapping create() {
        // Bound to no key by default, so the lock cannot be toggled until the player assigns one.
        key = new KeyMapping(KEY_NAME, InputConstants.UNKNOWN.getValue(), "key.category.trackwright.trackwright");
        return key;
    }

    public static void tick(Minecraft mc) {
        KeyMapping mapping = key;
        if (mapping == null) {
            return;
        }

        // Every queued click toggles once, so an even number of clicks in one tick leaves the lock
        // unchanged.
        while (mapping.consumeClick()) {
            locked = !locked;

            LocalPlayer player = mc.player;
            if (player != null) {
                player.displayClientMessage(Component.translatable(locked ? "trackwright.lock.on" : "trackwright.lock.off"), true);
                ActionBarHold.start();
            }
        }
    }

    public static boolean locked() {
        return locked;
    }

    /** Whether the lock key has been created and is bound; it is unbound by default. */
    public static boolean bound() {
        return key != null && !key.isUnbound();
    }

    /** Item use on a block that is not a track block. */
    public static void beforeUse(UseOnContext context) {
        // This hook and beforeBlockUse use opposite onTrackBlock checks. A single click therefore
        // sends the packet from at most one of them.
        if (wanted(context.getLevel(), context.getHand(), context.getPlayer(), context.getItemInHand()) && !onTrackBlock(context.getLevel(), context.getClickedPos())) {
            send();
        }
    }

    /** Right-click on a track block. */
    public static void beforeBlockUse(PlayerInteractEvent.RightClickBlock event) {
        // Only clicks on a track block are handled here; all other clicks go through beforeUse.
        if (wanted(event.getLevel(), event.getHand(), event.getEntity(), event.getItemStack()) && onTrackBlock(event.getLevel(), event.getPos())) {
            send();
        }
    }

    private static boolean wanted(Level level, InteractionHand hand, @Nullable Player player, ItemStack stack) {
        // Use events fire once per hand, so the main-hand check keeps one click from sending
        // twice. Sneaking, a missing local player, or a stack with no connecting-from component
        // all skip the packet.
        return locked
                && level.isClientSide()
                && hand == InteractionHand.MAIN_HAND
                && player instanceof LocalPlayer local
                && !local.isShiftKeyDown()
                && stack.has(AllDataComponents.TRACK_CONNECTING_FROM)
                // Not while the sprint key is held.
                && !Minecraft.getInstance().options.keySprint.isDown();
    }

    /**
     * Whether the clicked block is a track block; such clicks are handled by {@link #beforeBlockUse},
     * all others by {@link #beforeUse}.
     */
    private static boolean onTrackBlock(Level level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() instanceof ITrackBlock;
    }

    private static void send() {
        // Sent on the client before the click's own handling, which is why wanted requires the
        // client side.
        CatnipServices.NETWORK.sendToServer(new PlaceExtendedCurvePacket(true, true));
    }
}
