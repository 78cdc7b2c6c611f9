package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ByteBufCodecs: the float codec, VarInt and the list operation. */
public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buffer.writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte part = buffer.readByte();
            value |= (part & 0x7F) << shift;
            if ((part & 0x80) == 0) {
                return value;
            }
        }
    });

    /** A VarInt count, then each element. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buffer, values) -> {
            VAR_INT.encode(buffer, values.size());
            for (V value : values) {
                codec.encode(buffer, value);
            }
        }, buffer -> {
            int count = VAR_INT.decode(buffer);
            List<V> values = new ArrayList<>();
            for (int index = 0; index < count; index++) {
                values.add(codec.decode(buffer));
            }
            return values;
        });
    }
}
