/*
 * Carries no data; the payload is recognised only by its PACKET_ID, so its arrival is the whole
 * message.
 */
package net.ralsarel.network.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record LeaveGroupPacket() implements CustomPacketPayload {

    public static final Type<LeaveGroupPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("leave_group_packet"));
    /**
     * Neither lambda touches the buffer, so the body is zero bytes and each decode returns a fresh
     * empty record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LeaveGroupPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> {},
            buf -> new LeaveGroupPacket()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
