// Stand-in for Minecraft's number, string and array tags (ByteTag, IntTag, StringTag, LongArrayTag ...): a type id
// and its value.
package net.minecraft.nbt;

import java.util.Objects;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(int id, Object value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ValueTag tag && tag.id == id && Objects.deepEquals(tag.value, value);
    }

    @Override
    public int hashCode() {
        return value instanceof long[] longs ? java.util.Arrays.hashCode(longs)
            : value instanceof int[] ints ? java.util.Arrays.hashCode(ints) : Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // Plain value text here; Minecraft gives SNBT, such as 5b for a byte or a quoted string.
        return value instanceof long[] longs ? java.util.Arrays.toString(longs)
            : value instanceof int[] ints ? java.util.Arrays.toString(ints) : String.valueOf(value);
    }
}
