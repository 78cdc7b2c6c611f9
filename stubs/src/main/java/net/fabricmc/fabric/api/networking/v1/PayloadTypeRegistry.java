package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBufUtil;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Stand-in for Fabric's PayloadTypeRegistry: the codec of each payload type, one registry a direction. */
public final class PayloadTypeRegistry {
    /**
     * Only play-phase registries exist here; Fabric also has configuration-phase ones.
     */
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /**
     * Fabric's register returns the type paired with its codec; this one returns nothing.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
        }
    }

    /** What arrives at the other end: the payload encoded to bytes with its registered codec, and decoded from them. */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload transfer(CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) {
            throw new IllegalArgumentException("Packet type " + payload.type().id() + " is not registered in this direction");
        }
        RegistryFriendlyByteBuf sent = new RegistryFriendlyByteBuf();
        codec.encode(sent, payload);
        RegistryFriendlyByteBuf received = new RegistryFriendlyByteBuf();
        received.writeBytes(ByteBufUtil.getBytes(sent));
        CustomPacketPayload decoded = codec.decode(received);
        if (received.isReadable()) {
            throw new IllegalStateException("Packet " + payload.type().id() + " was larger than expected, found "
                    + received.readableBytes() + " bytes extra");
        }
        return decoded;
    }
}
