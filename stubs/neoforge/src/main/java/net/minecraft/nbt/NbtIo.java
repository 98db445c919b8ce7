// Stand-in for Minecraft's NbtIo: writes a tag with its type id, and reads it back.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Lays out compounds and lists its own way, not as standard NBT: a compound writes an entry count
 * and puts each key before that entry's type id, with no end tag, and a list writes its count and
 * then each element with its own type id, where NBT gives one element type first.
 */
public final class NbtIo {
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        switch (tag) {
            case CompoundTag compound -> {
                out.writeInt(compound.getAllKeys().size());
                for (String key : compound.getAllKeys()) {
                    out.writeUTF(key);
                    writeAnyTag(compound.get(key), out);
                }
            }
            case ListTag list -> {
                out.writeInt(list.size());
                for (Tag element : list)
                    writeAnyTag(element, out);
            }
            case ValueTag value -> {
                switch (value.value) {
                    case Byte b -> out.writeByte(b);
                    case Integer i -> out.writeInt(i);
                    case Long l -> out.writeLong(l);
                    case Double d -> out.writeDouble(d);
                    case String s -> out.writeUTF(s);
                    case int[] ints -> {
                        out.writeInt(ints.length);
                        for (int i : ints)
                            out.writeInt(i);
                    }
                    case long[] longs -> {
                        out.writeInt(longs.length);
                        for (long l : longs)
                            out.writeLong(l);
                    }
                    default -> throw new IOException("cannot write " + value.value);
                }
            }
            default -> throw new IOException("cannot write " + tag);
        }
    }

    public static Tag readAnyTag(DataInput in) throws IOException {
        int id = in.readByte();
        switch (id) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (int n = in.readInt(); n > 0; n--)
                    compound.put(in.readUTF(), readAnyTag(in));
                return compound;
            }
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--)
                    list.add(readAnyTag(in));
                return list;
            }
            case Tag.TAG_BYTE -> {
                return new ValueTag(id, in.readByte());
            }
            case Tag.TAG_INT -> {
                return new ValueTag(id, in.readInt());
            }
            case Tag.TAG_LONG -> {
                return new ValueTag(id, in.readLong());
            }
            case Tag.TAG_DOUBLE -> {
                return new ValueTag(id, in.readDouble());
            }
            case Tag.TAG_STRING -> {
                return new ValueTag(id, in.readUTF());
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++)
                    ints[i] = in.readInt();
                return new ValueTag(id, ints);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++)
                    longs[i] = in.readLong();
                return new ValueTag(id, longs);
            }
            default -> throw new IOException("unknown tag type " + id);
        }
    }
}
