// Stand-in for Minecraft 1.21.1's CompoundTag: named tags; a read of a missing or other-typed key gives 0, false, ""
// or an empty array, list or compound.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds each value boxed in a ValueTag; toString prints the map, not SNBT.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new ValueTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        tags.put(key, new ValueTag(TAG_INT, value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new ValueTag(TAG_DOUBLE, value));
    }

    public void putString(String key, String value) {
        tags.put(key, new ValueTag(TAG_STRING, value));
    }

    public void putLongArray(String key, long[] value) {
        tags.put(key, new ValueTag(TAG_LONG_ARRAY, value));
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof ValueTag value && value.value instanceof Number);
    }

    private Object value(String key, int type) {
        return contains(key, type) ? ((ValueTag) tags.get(key)).value : null;
    }

    public int getInt(String key) {
        // A double converts toward zero here, so -1.5 reads as -1, where Minecraft floors it to
        // -2.
        return value(key, TAG_ANY_NUMERIC) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String key) {
        // Reads the whole int: an int tag of 256 gives true, where Minecraft's low-byte read gives
        // false.
        return getInt(key) != 0;
    }

    public double getDouble(String key) {
        return value(key, TAG_ANY_NUMERIC) instanceof Number number ? number.doubleValue() : 0;
    }

    public String getString(String key) {
        return value(key, TAG_STRING) instanceof String text ? text : "";
    }

    public long[] getLongArray(String key) {
        return value(key, TAG_LONG_ARRAY) instanceof long[] longs ? longs : new long[0];
    }

    public int[] getIntArray(String key) {
        return value(key, TAG_INT_ARRAY) instanceof int[] ints ? ints : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == elementType) ? list : new ListTag();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && compound.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
