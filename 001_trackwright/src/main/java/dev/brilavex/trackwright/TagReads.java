package dev.brilavex.trackwright;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * Reads of a {@link CompoundTag} that give the default when the key is missing or holds another type.
 */
public final class TagReads {

	private TagReads() {
	}

	public static int intOr(CompoundTag tag, String key, int fallback) {
		return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getInt(key) : fallback;
	}

	public static boolean booleanOr(CompoundTag tag, String key, boolean fallback) {
		return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getBoolean(key) : fallback;
	}

	public static double doubleOr(CompoundTag tag, String key, double fallback) {
		return tag.contains(key, Tag.TAG_ANY_NUMERIC) ? tag.getDouble(key) : fallback;
	}

	public static String stringOr(CompoundTag tag, String key, String fallback) {
		return tag.contains(key, Tag.TAG_STRING) ? tag.getString(key) : fallback;
	}
}
