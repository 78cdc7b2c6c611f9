/*
 * Sends a list of UUIDs as a single payload; the UUID codec is lifted to a list for both
 * directions, and type() returns PACKET_ID.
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

public record SyncStarsPacket(List<UUID> uuids) implements CustomPacketPayload {

    public static final Type<SyncStarsPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("sync_stars_packet"));
    /**
     * A VarInt count precedes the 16-byte UUIDs, so two entries take 33 bytes and an empty list
     * decodes back to an empty list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncStarsPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.uuids),
            buf -> new SyncStarsPacket(UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
