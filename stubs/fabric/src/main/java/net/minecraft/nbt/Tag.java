// Stand-in for Minecraft's Tag: one NBT value; written to and read from a stream so payloads can carry it.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface Tag {
    void write(DataOutput out) throws IOException;

    /// A plain value: a number, text, or a long or int array (kept as a list).
    record Value(Object value) implements Tag {
        public void write(DataOutput out) throws IOException {
            switch (value) {
                case Byte b -> { out.writeByte('b'); out.writeByte(b); }
                case Integer i -> { out.writeByte('i'); out.writeInt(i); }
                case Long l -> { out.writeByte('l'); out.writeLong(l); }
                case Double d -> { out.writeByte('d'); out.writeDouble(d); }
                case String s -> { out.writeByte('s'); out.writeUTF(s); }
                case List<?> list -> {
                    // An empty list is tagged 'L' and reads back as a long list, and int lists go
                    // out as 8-byte longs, where Minecraft keeps separate int and long array tags
                    // and writes ints in 4 bytes.
                    out.writeByte(!list.isEmpty() && list.getFirst() instanceof Integer ? 'I' : 'L');
                    out.writeInt(list.size());
                    for (Object o : list)
                        out.writeLong(((Number) o).longValue());
                }
                default -> throw new IOException("Cannot write " + value);
            }
        }
    }

    static Tag read(DataInput in) throws IOException {
        int type = in.readByte();
        return switch (type) {
            case 'b' -> new Value(in.readByte());
            case 'i' -> new Value(in.readInt());
            case 'l' -> new Value(in.readLong());
            case 'd' -> new Value(in.readDouble());
            case 's' -> new Value(in.readUTF());
            case 'I', 'L' -> {
                int size = in.readInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < size; i++)
                    list.add(type == 'I' ? (Object) (int) in.readLong() : (Object) in.readLong());
                yield new Value(list);
            }
            case 'c' -> CompoundTag.readBody(in);
            case 't' -> ListTag.readBody(in);
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
