package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

/** Stand-in for Minecraft's UUIDUtil: a UUID as two longs, and the offline id of a name. */
public final class UUIDUtil {
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buffer, id) -> {
        buffer.writeLong(id.getMostSignificantBits());
        buffer.writeLong(id.getLeastSignificantBits());
    }, buffer -> new UUID(buffer.readLong(), buffer.readLong()));

    private UUIDUtil() {
    }

    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
