/*
 * Bundles three UUID lists and an optional leader UUID into one payload so the receiver gets a
 * whole group snapshot at once. The encoder writes the fields in record order and the decoder
 * reads them back by position, so the two lambdas must list them in the same sequence.
 */
package net.ralsarel.network.packet;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record SyncGroupPacket(
        List<UUID> availablePlayerIdList,
        List<UUID> starPlayerIdList,
        List<UUID> groupPlayerIdList,
        Optional<UUID> groupLeaderId
) implements CustomPacketPayload {

    public static final Type<SyncGroupPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("sync_group_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncGroupPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> {
                // Each list goes out as a VarInt count followed by 16-byte UUIDs; two entries, for
                // example, take 1 + 32 = 33 bytes, and an empty list is just the zero count.
                UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.availablePlayerIdList);
                UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.starPlayerIdList);
                UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.groupPlayerIdList);

                // The leader is written last as a presence flag plus UUID, so a snapshot with no
                // leader adds a single false byte.
                buf.writeOptional(value.groupLeaderId, FriendlyByteBuf::writeUUID);
            },
            buf -> new SyncGroupPacket(
                    UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                    UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                    UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                    buf.readOptional(FriendlyByteBuf::readUUID)
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
