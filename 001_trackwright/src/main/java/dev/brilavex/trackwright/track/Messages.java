package dev.brilavex.trackwright.track;

import com.simibubi.create.content.trains.track.TrackPlacement;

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
 * The translation keys Trackwright adds to the track messages, each with an English fallback so
 * they render with no resource pack.
 */
public final class Messages {

    private Messages() {
    }

    /** A straight track connection occupies the route. */
    public static final String OVERLAPS_STRAIGHT = "trackwright.overlaps_straight";
    /** Part of the route lies in unloaded chunks. */
    public static final String BORE_NOT_LOADED = "trackwright.bore_not_loaded";
    /** The route crosses an unbreakable block. */
    public static final String BORE_UNBREAKABLE = "trackwright.bore_unbreakable";
    /** The route crosses a container or machine. */
    public static final String BORE_BLOCK_ENTITY = "trackwright.bore_block_entity";
    /** A block in the way may not be mined. */
    public static final String BORE_IMMUNE = "trackwright.bore_immune";
    /** A block in the way is too hard to mine on this server. */
    public static final String BORE_TOO_HARD = "trackwright.bore_too_hard";
    /** The off-hand tool cannot mine every block in the way. */
    public static final String BORE_WRONG_TOOL = "trackwright.bore_wrong_tool";
    /** The off-hand tool would break before the end of the route. */
    public static final String BORE_TOOL_WORN = "trackwright.bore_tool_worn";
    /** Part of the route is protected. */
    public static final String BORE_PROTECTED = "trackwright.bore_protected";
    /** Mining the route would let lava in. */
    public static final String BORE_LAVA = "trackwright.bore_lava";
    /** Gravity would drop sand or gravel into the excavation. */
    public static final String BORE_FALLING = "trackwright.bore_falling";
    /** Mining stopped at a protected block, so no track was laid. */
    public static final String BORE_STOPPED = "trackwright.bore_stopped";
    /** Stations, signals or observers on the straight prevent converting it. */
    public static final String CONVERT_POINTS = "trackwright.convert_points";
    /** A train is on the straight being converted. */
    public static final String CONVERT_TRAIN = "trackwright.convert_train";

    /** A block in the way would leave a gap in the track. */
    public static final String GAP = "trackwright.gap";
    /** A gap naming the block and its position. */
    public static final String GAP_AT = "trackwright.gap_at";
    /** {@link #GAP_AT} with a hint to hold a pickaxe in the off hand. */
    public static final String GAP_AT_BORE = "trackwright.gap_at_bore";
    /** A gap naming only the block. */
    public static final String GAP_BLOCK = "trackwright.gap_block";
    /** A block where the curve starts would be destroyed by the track. */
    public static final String GAP_START = "trackwright.gap_start";
    /** A curve start block named with its position. */
    public static final String GAP_START_AT = "trackwright.gap_start_at";
    /** {@link #GAP_START_AT} with a hint to hold a pickaxe in the off hand. */
    public static final String GAP_START_AT_BORE = "trackwright.gap_start_at_bore";
    /** The block-only form of the curve start wording. */
    public static final String GAP_START_BLOCK = "trackwright.gap_start_block";

    /**
     * Every key constant is relative to this prefix, so the full translation key of GAP is
     * "create.track.trackwright.gap".
     */
    private static final String KEY_PREFIX = "create.track.";

    /**
     * Keyed by full translation key. Map.ofEntries rejects duplicate keys when the class loads, so
     * two constants with the same string would fail at startup.
     */
    private static final Map<String, String> FALLBACKS = Map.ofEntries(
        Map.entry(KEY_PREFIX + OVERLAPS_STRAIGHT, "This would overlap a straight track connection"),
        Map.entry(KEY_PREFIX + BORE_NOT_LOADED, "Part of the line is not loaded"),
        Map.entry(KEY_PREFIX + BORE_UNBREAKABLE, "An unbreakable block is in the way"),
        Map.entry(KEY_PREFIX + BORE_BLOCK_ENTITY, "A container or machine is in the way"),
        Map.entry(KEY_PREFIX + BORE_IMMUNE, "A block in the way may not be mined"),
        Map.entry(KEY_PREFIX + BORE_TOO_HARD, "A block in the way is too hard to mine on this server"),
        Map.entry(KEY_PREFIX + BORE_WRONG_TOOL, "The off-hand tool cannot mine every block in the way"),
        Map.entry(KEY_PREFIX + BORE_TOOL_WORN, "The off-hand tool would break before the end"),
        Map.entry(KEY_PREFIX + BORE_PROTECTED, "Part of the line is protected"),
        Map.entry(KEY_PREFIX + BORE_LAVA, "Mining this would let lava in"),
        Map.entry(KEY_PREFIX + BORE_FALLING, "Sand or gravel above the line would fall in"),
        Map.entry(KEY_PREFIX + BORE_STOPPED, "Mining stopped at a protected block, so no track was laid"),
        Map.entry(KEY_PREFIX + CONVERT_POINTS, "Remove the stations, signals and observers on this straight first"),
        Map.entry(KEY_PREFIX + CONVERT_TRAIN, "A train is on this straight"),
        Map.entry(KEY_PREFIX + GAP, "A block in the way would leave a gap in the track"),
        Map.entry(KEY_PREFIX + GAP_AT, "%s at %s is in the way and would leave a gap in the track"),
        Map.entry(KEY_PREFIX + GAP_AT_BORE, "%s at %s is in the way and would leave a gap in the track; hold a pickaxe in your off hand to mine through"),
        Map.entry(KEY_PREFIX + GAP_BLOCK, "%s is in the way and would leave a gap in the track"),
        Map.entry(KEY_PREFIX + GAP_START, "A block where the curve starts would be destroyed by the track"),
        Map.entry(KEY_PREFIX + GAP_START_AT, "%s at %s would be destroyed where the curve starts"),
        Map.entry(KEY_PREFIX + GAP_START_AT_BORE, "%s at %s would be destroyed where the curve starts; hold a pickaxe in your off hand to mine it"),
        Map.entry(KEY_PREFIX + GAP_START_BLOCK, "%s would be destroyed where the curve starts")
    );

    /** The built in English text for {@code key}, used as the translation's fallback. */
    @Nullable
    public static String fallback(String key) {
        // Returns null for any key Trackwright does not define, including Create's own track keys.
        return FALLBACKS.get(key);
    }

    /** Whether a placement message, a key below {@code create.}, is one of Trackwright's. */
    public static boolean isOwn(@Nullable String message) {
        // A placement message already carries the "track." part, so "track.trackwright.gap" is
        // looked up as "create.track.trackwright.gap".
        return message != null && FALLBACKS.containsKey("create." + message);
    }

    /** Repeats {@code message} in red chat for a player who does not have Trackwright installed. */
    public static void repeatInChatWithoutTrackwright(Player player, Component message) {
        // Only a server player can be checked for Trackwright. The component is copied so the red
        // style does not change the caller's component.
        if (player instanceof ServerPlayer serverPlayer && !TrackwrightNetwork.hasTrackwright(serverPlayer)) {
            serverPlayer.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
        }
    }

    /** Whether {@code component} is one of Trackwright's translatable messages. */
    public static boolean isOwnOverlay(Component component) {
        // Only the key is compared, so arguments such as a block name or position make no
        // difference.
        return component.getContents() instanceof TranslatableContents translatable
            && FALLBACKS.containsKey(translatable.getKey());
    }

    /**
     * The gap message naming the block and its position, or {@code null} when {@code key} is not a
     * gap message or no gap is recorded.
     */
    @Nullable
    public static MutableComponent named(String key, TrackPlacement.PlacementInfo info) {
        Gap gap = gapFor(key, info);
        if (gap == null) {
            return null;
        }
        // The pickaxe hint is added only when the bore access is NO_TOOL.
        return positioned(gap, ((PlacementInfoExtension) info).trackwright$boreAccess() == BoreAccess.NO_TOOL);
    }

    /** The overlay text for {@code key}, with its English fallback where Trackwright has one. */
    public static MutableComponent overlay(String key) {
        // Create's own keys have no entry here and are returned without a fallback.
        String full = KEY_PREFIX + key;
        String fallback = FALLBACKS.get(full);
        return fallback != null ? Component.translatableWithFallback(full, fallback) : Component.translatable(full);
    }

    /**
     * For a player with Trackwright and a gap message, names the block in the way, with its
     * position unless the player's client already has that chunk. Otherwise returns {@code message}.
     */
    public static Component overlayFor(Player player, Component message, TrackPlacement.PlacementInfo info) {
        // The stored message is relative to "create.". Without a message, or for a player lacking
        // Trackwright, the caller's message is returned unchanged.
        String infoMessage = ((PlacementInfoExtension) info).trackwright$message();
        if (infoMessage == null || !(player instanceof ServerPlayer serverPlayer)
                || !TrackwrightNetwork.hasTrackwright(serverPlayer)) {
            return message;
        }
        var gap = gapFor("create." + infoMessage, info);
        if (gap == null) {
            return message;
        }
        // The position is given only when the client may not have the block loaded to see it. This
        // path never adds the pickaxe hint.
        if (!seenBy(serverPlayer, gap.pos())) {
            return positioned(gap, false);
        }
        // The chunk is already on the client, so the shorter wording that names only the block is
        // used.
        String brief = gap.start() ? GAP_START_BLOCK : GAP_BLOCK;
        return Component.translatableWithFallback(KEY_PREFIX + brief, FALLBACKS.get(KEY_PREFIX + brief),
            gap.state().getBlock().getName());
    }

    /** The gap message naming the block and its position, optionally with the pickaxe hint. */
    private static MutableComponent positioned(Gap gap, boolean hint) {
        // The four wordings are chosen by curve start versus gap and by hint versus no hint. Each
        // one has a fallback entry.
        String named = gap.start() ? (hint ? GAP_START_AT_BORE : GAP_START_AT) : (hint ? GAP_AT_BORE : GAP_AT);
        BlockPos pos = gap.pos();
        // The position is formatted as "x, y, z", for example "12, 64, -3".
        return Component.translatableWithFallback(KEY_PREFIX + named, FALLBACKS.get(KEY_PREFIX + named),
            gap.state().getBlock().getName(), pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
    }

    /** Whether the chunk holding {@code pos} is tracked by the player and no longer pending to send. */
    private static boolean seenBy(ServerPlayer player, BlockPos pos) {
        // Shifting right by four maps block x -1 to chunk -1 and block x 17 to chunk 1.
        if (!player.getChunkTrackingView().contains(
            SectionPos.blockToSectionCoord(pos.getX()),
            SectionPos.blockToSectionCoord(pos.getZ()))) {
            return false;
        }
        // A pending chunk is queued but not yet sent, so the client does not have it yet.
        return !player.connection.chunkSender.isPending(ChunkPos.asLong(pos));
    }

    @Nullable
    private static Gap gapFor(String key, TrackPlacement.PlacementInfo info) {
        // Only the two generic gap keys, in full "create.track." form, carry a recorded gap. Every
        // other key gives null.
        if (!(KEY_PREFIX + GAP).equals(key) && !(KEY_PREFIX + GAP_START).equals(key)) {
            return null;
        }
        return ((PlacementInfoExtension) info).trackwright$gap();
    }
}
