/*
 * Sends a list of UUIDs as one payload; the codec lifts the UUID codec to a list for both encoding
 * and decoding, and type() returns PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record SyncPendingInvitationsPacket(List<UUID> uuids) implements CustomPacketPayload {

    public static final Type<SyncPendingInvitationsPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("sync_pending_invitations_packet"));
    /**
     * The list is framed by a VarInt count, so an empty list encodes as one zero byte and four
     * UUIDs as 1 + 64 = 65 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPendingInvitationsPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.uuids),
            buf -> new SyncPendingInvitationsPacket(UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
