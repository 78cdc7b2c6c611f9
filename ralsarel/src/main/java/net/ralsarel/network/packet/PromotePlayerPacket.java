/*
 * Holds one UUID as a custom payload; the codec writes it as 16 bytes and reads it back into a new
 * record, and type() returns PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record PromotePlayerPacket(UUID uuid) implements CustomPacketPayload {

    public static final Type<PromotePlayerPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("promote_player_packet"));
    /**
     * Writer and reader each handle exactly one UUID, so the body is a fixed 16 bytes with no
     * length prefix.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PromotePlayerPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> buf.writeUUID(value.uuid),
            buf -> new PromotePlayerPacket(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
