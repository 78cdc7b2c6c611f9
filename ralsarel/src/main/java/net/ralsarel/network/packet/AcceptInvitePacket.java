/*
 * Wraps a single player UUID in a custom payload; the codec writes it as 16 bytes and reads it
 * back into a new record, and type() hands out the shared PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record AcceptInvitePacket(UUID uuid) implements CustomPacketPayload {

    public static final Type<AcceptInvitePacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("accept_invite_packet"));
    /**
     * Encoder and decoder mirror each other: the UUID goes out as two longs and comes back the
     * same way, so any added field must be written and read in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AcceptInvitePacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> buf.writeUUID(value.uuid),
            buf -> new AcceptInvitePacket(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
