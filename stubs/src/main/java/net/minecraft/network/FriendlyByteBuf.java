package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

/** Stand-in for Minecraft's FriendlyByteBuf: a real netty heap buffer with the game's UUID and optional forms. */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        UUIDUtil.STREAM_CODEC.encode(this, id);
        return this;
    }

    public UUID readUUID() {
        return UUIDUtil.STREAM_CODEC.decode(this);
    }

    /** A presence boolean, then the value only when present. */
    public <T> void writeOptional(Optional<T> value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value.isPresent());
        value.ifPresent(present -> writer.encode(this, present));
    }

    public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? Optional.of(reader.decode(this)) : Optional.empty();
    }
}
