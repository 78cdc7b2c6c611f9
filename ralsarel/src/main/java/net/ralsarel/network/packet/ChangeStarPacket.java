/*
 * Carries one UUID under its own payload id; the codec writes the UUID as 16 bytes, rebuilds the
 * record from them, and type() returns PACKET_ID.
 */
package net.ralsarel.network.packet;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record ChangeStarPacket(UUID uuid) implements CustomPacketPayload {

    public static final Type<ChangeStarPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("change_star_packet"));
    /**
     * The payload body is exactly the 16 UUID bytes, so the decoder must read one UUID and nothing
     * more, or later bytes in the buffer would be misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChangeStarPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> buf.writeUUID(value.uuid),
            buf -> new ChangeStarPacket(buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
