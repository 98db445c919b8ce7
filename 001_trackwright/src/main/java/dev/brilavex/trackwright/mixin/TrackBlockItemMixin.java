package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.trains.track.TrackBlockItem;
import com.simibubi.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.track.Messages;
import dev.brilavex.trackwright.track.PlacementInfoExtension;
import dev.brilavex.trackwright.track.WidestTurnFlag;
import dev.brilavex.trackwright.undo.UndoRecorder;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Records a connection for undo and marks the click as a track use; sends Trackwright's refusals named and with
 * their English fallback, repeated in chat for players without Trackwright.
 */
@Mixin(TrackBlockItem.class)
public abstract class TrackBlockItemMixin {

    /** The whole connection attempt is recorded as one undo step. */
    @WrapOperation(method = "useOn", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/content/trains/track/TrackPlacement;tryConnect(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/item/ItemStack;ZZ)Lcom/simibubi/create/content/trains/track/TrackPlacement$PlacementInfo;"))
    private TrackPlacement.PlacementInfo trackwright$recordForUndo(Level level, Player player, BlockPos pos, BlockState state,
            ItemStack item, boolean girder, boolean maximiseTurn, Operation<TrackPlacement.PlacementInfo> original) {
        WidestTurnFlag.trackUsed(level);
        return UndoRecorder.record(level, player, item, () -> original.call(level, player, pos, state, item, girder, maximiseTurn));
    }

    /** A named message is preferred; otherwise a known key gets a fallback text for clients without the translation. */
    @WrapOperation(method = "useOn", at = @At(value = "INVOKE", target = "Lcom/simibubi/create/foundation/utility/CreateLang;translateDirect(Ljava/lang/String;[Ljava/lang/Object;)Lnet/minecraft/network/chat/MutableComponent;", ordinal = 2))
    private MutableComponent trackwright$fallbackForVanillaClients(String key, Object[] args, Operation<MutableComponent> original,
            @Local(name = "info") TrackPlacement.PlacementInfo info) {
        String full = "create." + key;
        MutableComponent named = Messages.named(full, info);
        if (named != null)
            return named;
        String fallback = Messages.fallback(full);
        return fallback != null ? Component.translatableWithFallback(full, fallback) : original.call(key, args);
    }

    /** An invalid placement refused by this mod, or a bridged one, is also repeated in chat. */
    @WrapOperation(method = "useOn", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;displayClientMessage(Lnet/minecraft/network/chat/Component;Z)V", ordinal = 2))
    private void trackwright$refusalInChatForVanillaClients(Player player, Component message, boolean overlay,
            Operation<Void> original, @Local(name = "info") TrackPlacement.PlacementInfo info) {
        original.call(player, Messages.overlayFor(player, message, info), overlay);
        PlacementInfoExtension ext = (PlacementInfoExtension) info;
        if (!ext.trackwright$valid() && (Messages.isOwn(ext.trackwright$message()) || ext.trackwright$bridged()))
            Messages.repeatInChatWithoutTrackwright(player, message);
    }
}
