/*
 * Holds a single UUID in a custom payload; the codec sends it as 16 bytes and rebuilds the record
 * from them, and type() exposes PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record InvitePlayerPacket(UUID uuid) implements CustomPacketPayload {

    public static final Type<InvitePlayerPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("invite_player_packet"));
    /**
     * The body is one UUID and nothing else, so writer and reader agree on exactly 16 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InvitePlayerPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> buf.writeUUID(value.uuid),
            buf -> new InvitePlayerPacket(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
