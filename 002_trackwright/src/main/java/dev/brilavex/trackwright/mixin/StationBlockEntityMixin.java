/*
 * Wraps three station entry points so that none of them proceeds while the station's edge point
 * lies on a curve. Entering assembly mode quietly returns false. Disassembly and assembly also
 * show the player a red overlay message, if a player can be found. The curve test reads edgePoint
 * on every call, so nothing is cached between calls.
 */
package dev.brilavex.trackwright.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.zurrtum.create.content.trains.station.StationBlockEntity;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

// A station on a curve is one where trains are neither built nor taken apart.
@Mixin(StationBlockEntity.class)
public abstract class StationBlockEntityMixin {
	@WrapMethod(
		method = "tryEnterAssemblyMode"
	)
	private boolean trackwright$noAssemblyModeOnCurve(Operation<Boolean> original) {
		// The curve check comes first, so the && skips the original call entirely and none of its
		// side effects happen on a curve. No message is sent here, unlike the other two wrappers.
		return !trackwright$onCurve() && original.call();
	}

	@WrapMethod(
		method = "tryDisassembleTrain"
	)
	private boolean trackwright$noDisassemblyOnCurve(@Nullable ServerPlayer sender, Operation<Boolean> original) {
		// Returns false without calling the original, so the train is left as it is. A null sender
		// only means no message is shown.
		if (trackwright$onCurve()) {
			trackwright$tell(sender);
			return false;
		}
		return original.call(sender);
	}

	// On a curve the assembly is skipped; the requesting player, if known on
	// the server, is told why.
	@WrapMethod(
		method = "assemble"
	)
	private void trackwright$noAssemblyOnCurve(UUID playerUUID, Operation<Void> original) {
		if (!trackwright$onCurve()) {
			original.call(playerUUID);
			return;
		}
		StationBlockEntity station = (StationBlockEntity) (Object) this;
		// The player lookup needs a ServerLevel, so on the client or with a null UUID nothing is
		// sent. A player missing from the player list yields null, which tell ignores.
		if (playerUUID != null && station.getLevel() instanceof ServerLevel level)
			trackwright$tell(level.getServer().getPlayerList().getPlayer(playerUUID));
	}

	@Unique
	private boolean trackwright$onCurve() {
		StationBlockEntity station = (StationBlockEntity) (Object) this;
		// A station with no edge point yet counts as not on a curve, so all three wrappers then
		// defer to the original behaviour.
		return station.edgePoint != null && station.edgePoint.isOnCurve();
	}

	@Unique
	private static void trackwright$tell(@Nullable ServerPlayer player) {
		// translatableWithFallback shows the English text to clients that lack the
		// trackwright.station.on_curve key.
		if (player != null)
			player.sendOverlayMessage(Component
					.translatableWithFallback("trackwright.station.on_curve",
							"Trains cannot be built or taken apart at a station on a curve")
					.withStyle(ChatFormatting.RED));
	}
}
