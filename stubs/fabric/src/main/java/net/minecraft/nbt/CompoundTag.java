// Stand-in for Minecraft 26.1's CompoundTag: named tags, with the 26.1 reads (getIntOr, Optional getters,
// store/read through a Codec). Booleans are kept as bytes, as in the game.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

public class CompoundTag implements Tag {
    /**
     * Entries keep insertion order here, unlike the game's hash map, and each holds one generic
     * value rather than a typed tag such as IntTag, so the getters check only the Java type
     * inside.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putBoolean(String key, boolean value) {
        put(key, new Value((byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        put(key, new Value(value));
    }

    public void putDouble(String key, double value) {
        put(key, new Value(value));
    }

    public void putString(String key, String value) {
        put(key, new Value(value));
    }

    public void putLongArray(String key, long[] value) {
        List<Long> list = new ArrayList<>();
        for (long l : value)
            list.add(l);
        put(key, new Value(list));
    }

    public @Nullable Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    private @Nullable Object plain(String key) {
        return tags.get(key) instanceof Value value ? value.value() : null;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return plain(key) instanceof Number number ? number.intValue() != 0 : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return plain(key) instanceof Number number ? number.intValue() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return plain(key) instanceof Number number ? number.doubleValue() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return plain(key) instanceof String text ? text : fallback;
    }

    public Optional<long[]> getLongArray(String key) {
        if (!(plain(key) instanceof List<?> list))
            return Optional.empty();
        return Optional.of(list.stream().mapToLong(o -> ((Number) o).longValue()).toArray());
    }

    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag compound ? Optional.of(compound) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public ListTag getListOrEmpty(String key) {
        return tags.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        Object data = codec.encode(value);
        if (data instanceof int[] ints) {
            List<Integer> list = new ArrayList<>();
            for (int i : ints)
                list.add(i);
            data = list;
        }
        put(key, new Value(data));
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object data = plain(key);
        if (data instanceof List<?> list && !list.isEmpty() && list.getFirst() instanceof Integer)
            data = list.stream().mapToInt(o -> (Integer) o).toArray();
        try {
            return data == null ? Optional.empty() : Optional.of(codec.decode(data));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    public void write(DataOutput out) throws IOException {
        // A type mark and an entry count come first here, while the game's format gives each entry
        // its own tag type and ends with a zero byte, so the two formats don't mix.
        out.writeByte('c');
        out.writeInt(tags.size());
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
    }

    static CompoundTag readBody(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int i = in.readInt(); i > 0; i--)
            tag.put(in.readUTF(), Tag.read(in));
        return tag;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && tags.equals(tag.tags);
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
