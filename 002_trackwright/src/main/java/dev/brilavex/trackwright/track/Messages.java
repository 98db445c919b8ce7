package dev.brilavex.trackwright.track;

import com.zurrtum.create.content.trains.track.TrackPlacement;

import dev.brilavex.trackwright.network.TrackwrightNetwork;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

/**
 * Message keys, stored without the create.track. prefix, and their English fallbacks.
 */
public final class Messages {
	public static final String OVERLAPS_STRAIGHT = "trackwright.overlaps_straight";

	/** Bore refusals. */
	public static final String BORE_NOT_LOADED = "trackwright.bore_not_loaded";
	public static final String BORE_UNBREAKABLE = "trackwright.bore_unbreakable";
	public static final String BORE_BLOCK_ENTITY = "trackwright.bore_block_entity";
	public static final String BORE_IMMUNE = "trackwright.bore_immune";
	public static final String BORE_TOO_HARD = "trackwright.bore_too_hard";
	public static final String BORE_WRONG_TOOL = "trackwright.bore_wrong_tool";
	public static final String BORE_TOOL_WORN = "trackwright.bore_tool_worn";
	public static final String BORE_PROTECTED = "trackwright.bore_protected";
	public static final String BORE_LAVA = "trackwright.bore_lava";
	public static final String BORE_FALLING = "trackwright.bore_falling";

	/** Mining stopped partway, so no track was laid. */
	public static final String BORE_STOPPED = "trackwright.bore_stopped";

	public static final String CONVERT_POINTS = "trackwright.convert_points";
	public static final String CONVERT_TRAIN = "trackwright.convert_train";
	public static final String GAP = "trackwright.gap";
	public static final String GAP_AT = "trackwright.gap_at";
	public static final String GAP_AT_BORE = "trackwright.gap_at_bore";
	public static final String GAP_BLOCK = "trackwright.gap_block";
	public static final String GAP_START = "trackwright.gap_start";
	public static final String GAP_START_AT = "trackwright.gap_start_at";
	public static final String GAP_START_AT_BORE = "trackwright.gap_start_at_bore";
	public static final String GAP_START_BLOCK = "trackwright.gap_start_block";

	/**
	 * Constants omit this prefix, while the FALLBACKS keys include it.
	 */
	private static final String KEY_PREFIX = "create.track.";

	/** The English text every own message falls back to when no translation is loaded. */
	private static final Map<String, String> FALLBACKS = Map.ofEntries(
			Map.entry("create.track.trackwright.overlaps_straight", "This would overlap a straight track connection"),
			Map.entry("create.track.trackwright.bore_not_loaded", "Part of the line is not loaded"),
			Map.entry("create.track.trackwright.bore_unbreakable", "An unbreakable block is in the way"),
			Map.entry("create.track.trackwright.bore_block_entity", "A container or machine is in the way"),
			Map.entry("create.track.trackwright.bore_immune", "A block in the way may not be mined"),
			Map.entry("create.track.trackwright.bore_too_hard", "A block in the way is too hard to mine on this server"),
			Map.entry("create.track.trackwright.bore_wrong_tool", "The off-hand tool cannot mine every block in the way"),
			Map.entry("create.track.trackwright.bore_tool_worn", "The off-hand tool would break before the end"),
			Map.entry("create.track.trackwright.bore_protected", "Part of the line is protected"),
			Map.entry("create.track.trackwright.bore_lava", "Mining this would let lava in"),
			Map.entry("create.track.trackwright.bore_falling", "Sand or gravel above the line would fall in"),
			Map.entry("create.track.trackwright.bore_stopped", "Mining stopped at a protected block, so no track was laid"),
			Map.entry("create.track.trackwright.convert_points", "Remove the stations, signals and observers on this straight first"),
			Map.entry("create.track.trackwright.convert_train", "A train is on this straight"),
			Map.entry("create.track.trackwright.gap", "A block in the way would leave a gap in the track"),
			Map.entry("create.track.trackwright.gap_at", "%s at %s is in the way and would leave a gap in the track"),
			Map.entry("create.track.trackwright.gap_at_bore",
					"%s at %s is in the way and would leave a gap in the track; hold a pickaxe in your off hand to mine through"),
			Map.entry("create.track.trackwright.gap_block", "%s is in the way and would leave a gap in the track"),
			Map.entry("create.track.trackwright.gap_start", "A block where the curve starts would be destroyed by the track"),
			Map.entry("create.track.trackwright.gap_start_at", "%s at %s would be destroyed where the curve starts"),
			Map.entry("create.track.trackwright.gap_start_at_bore",
					"%s at %s would be destroyed where the curve starts; hold a pickaxe in your off hand to mine it"),
			Map.entry("create.track.trackwright.gap_start_block", "%s would be destroyed where the curve starts"));

	/** The English wording of one of trackwright's own keys, for text that has to exist without a language file. */
	public static @Nullable String fallback(String key) {
		// Null for any key that is not trackwright's own.
		return FALLBACKS.get(key);
	}

	/** Whether {@code message}, a placement message without the {@code create.} prefix, is one of trackwright's own. */
	public static boolean isOwn(@Nullable String message) {
		// "track.trackwright.gap" becomes "create.track.trackwright.gap" before the lookup.
		return message != null && FALLBACKS.containsKey("create." + message);
	}

	/** Repeats a message in red chat for a player whose client does not run Trackwright. */
	public static void repeatInChatWithoutTrackwright(Player player, Component message) {
		// Only players without Trackwright get the chat copy. The message is copied so the
		// caller's component keeps its style.
		if (player instanceof ServerPlayer serverPlayer && !TrackwrightNetwork.hasTrackwright(serverPlayer)) {
			serverPlayer.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
		}
	}

	/** Whether {@code component} is a translatable message with one of trackwright's own keys. */
	public static boolean isOwnOverlay(Component component) {
		return component.getContents() instanceof TranslatableContents translatable
				&& FALLBACKS.containsKey(translatable.getKey());
	}

	/**
	 * The gap message for {@code key} with the blocking block and its position, or null when the key is not
	 * one of the gap keys or no gap was recorded.
	 */
	public static @Nullable MutableComponent named(String key, TrackPlacement.PlacementInfo info) {
		var gap = gapFor(key, info);
		if (gap == null) return null;
		// The pickaxe hint is added only when the bore found no suitable tool. The cast needs info
		// to implement PlacementInfoExtension.
		return positioned(gap, ((PlacementInfoExtension) info).trackwright$boreAccess() == BoreAccess.NO_TOOL);
	}

	/**
	 * The overlay to show a player whose client runs Trackwright. A gap in a chunk the player has not been
	 * sent is named with its position; otherwise only the block is named.
	 */
	public static Component overlayFor(Player player, Component message, TrackPlacement.PlacementInfo info) {
		if (info.message != null
				&& player instanceof ServerPlayer serverPlayer
				&& TrackwrightNetwork.hasTrackwright(serverPlayer)) {
			// info.message lacks the "create." prefix, the same as in isOwn.
			Gap gap = gapFor("create." + info.message, info);
			if (gap != null) {
				// This path never adds the pickaxe hint.
				if (!seenBy(serverPlayer, gap.pos())) return positioned(gap, false);
				// Start gaps use the curve-start wording, and the rest use the plain gap wording.
				String key = KEY_PREFIX + (gap.start() ? GAP_START_BLOCK : GAP_BLOCK);
				return Component.translatableWithFallback(key, FALLBACKS.get(key), gap.state().getBlock().getName());
			}
		}
		return message;
	}

	/** The gap named with its block and position, optionally with a hint to hold a pickaxe. */
	private static MutableComponent positioned(Gap gap, boolean hint) {
		String key = KEY_PREFIX + (gap.start()
				? hint ? GAP_START_AT_BORE : GAP_START_AT
				: hint ? GAP_AT_BORE : GAP_AT);
		var pos = gap.pos();
		// The position is written as "x, y, z", for example "10, 64, -3".
		return Component.translatableWithFallback(key, FALLBACKS.get(key),
				gap.state().getBlock().getName(), pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
	}

	/** Whether the player's client is tracking this chunk and has no send of it pending. */
	private static boolean seenBy(ServerPlayer player, BlockPos pos) {
		// Tracked is not enough: a chunk still waiting to be sent does not count as seen.
		return player.getChunkTrackingView().contains(
				SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()))
				&& !player.connection.chunkSender.isPending(ChunkPos.pack(pos));
	}

	/** The recorded gap when {@code key} is one of the two gap keys, otherwise null. */
	private static @Nullable Gap gapFor(String key, TrackPlacement.PlacementInfo info) {
		// Only GAP and GAP_START carry a recorded gap. The _AT and _BLOCK keys are output keys
		// only.
		if (!(KEY_PREFIX + GAP).equals(key) && !(KEY_PREFIX + GAP_START).equals(key)) return null;
		// Throws ClassCastException if info does not implement PlacementInfoExtension.
		return ((PlacementInfoExtension) info).trackwright$gap();
	}

	/** The translatable track message for {@code message}, with an English fallback when it is one of trackwright's own. */
	public static MutableComponent overlay(String message) {
		String key = KEY_PREFIX + message;
		String fallback = FALLBACKS.get(key);
		// Keys that are not trackwright's own get no fallback text.
		return fallback != null ? Component.translatableWithFallback(key, fallback) : Component.translatable(key);
	}

	private Messages() {
	}
}
