/*
 * Carries the UUID stored in kickPlayerUuid as a custom payload; the codec writes it as 16 bytes,
 * reads it back into a new record, and type() returns PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record KickPlayerPacket(UUID kickPlayerUuid) implements CustomPacketPayload {

    public static final Type<KickPlayerPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("kick_player_packet"));
    /**
     * The encoder reads kickPlayerUuid from the record, and the decoder rebuilds the record from
     * that single UUID, so both sides agree on a 16-byte body.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KickPlayerPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> buf.writeUUID(value.kickPlayerUuid),
            buf -> new KickPlayerPacket(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
