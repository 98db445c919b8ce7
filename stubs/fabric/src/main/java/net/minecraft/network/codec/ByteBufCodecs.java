// Stand-in for Minecraft's ByteBufCodecs: the variable-length int and the compound tag codecs.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        public Integer decode(ByteBuf buffer) {
            int value = 0;
            // Reads on until a byte without the high bit, with no limit, whereas Minecraft's
            // VarInt reader throws after five bytes.
            for (int shift = 0; ; shift += 7) {
                byte b = buffer.readByte();
                value |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0)
                    return value;
            }
        }

        public void encode(ByteBuf buffer, Integer value) {
            int rest = value;
            while ((rest & ~0x7F) != 0) {
                buffer.writeByte(rest & 0x7F | 0x80);
                rest >>>= 7;
            }
            buffer.writeByte(rest);
        }
    };

    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        public CompoundTag decode(ByteBuf buffer) {
            try {
                return (CompoundTag) Tag.read(new ByteBufInputStream(buffer));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public void encode(ByteBuf buffer, CompoundTag value) {
            try {
                value.write(new ByteBufOutputStream(buffer));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    };
}
