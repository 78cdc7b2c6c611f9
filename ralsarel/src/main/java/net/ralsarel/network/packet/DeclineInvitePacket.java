/*
 * Carries an optional UUID, so one payload shape can name a specific entry or none at all. The
 * codec writes a presence flag and then the UUID, and type() returns PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record DeclineInvitePacket(Optional<UUID> uuid) implements CustomPacketPayload {

    public static final Type<DeclineInvitePacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("decline_invite_packet"));
    /**
     * writeOptional writes a boolean first and the 16 UUID bytes only when present, so an empty
     * Optional encodes as one byte and decodes back to Optional.empty().
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeclineInvitePacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> buf.writeOptional(value.uuid, FriendlyByteBuf::writeUUID),
            buf -> new DeclineInvitePacket(buf.readOptional(FriendlyByteBuf::readUUID))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
