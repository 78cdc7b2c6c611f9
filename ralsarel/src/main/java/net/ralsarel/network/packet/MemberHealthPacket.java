/*
 * Sends a batch of per-player health readings, each a UUID with current and maximum health, in one
 * payload. The outer codec lifts the nested MemberHealth codec to a list and reuses it for both
 * directions.
 */
package net.ralsarel.network.packet;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record MemberHealthPacket(List<MemberHealth> members) implements CustomPacketPayload {

    public static final Type<MemberHealthPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("member_health_packet"));
    /**
     * ByteBufCodecs.list() prefixes the element count as a VarInt, then each entry follows; three
     * members take one count byte plus 3 × 24 bytes, which is 73 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MemberHealthPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> MemberHealth.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, value.members),
            buf -> new MemberHealthPacket(MemberHealth.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }

    public record MemberHealth(UUID uuid, float health, float maxHealth) {
        /**
         * composite writes the fields in the listed order, UUID then health then maxHealth, and
         * the decoder passes them to the constructor in that same order, so both ends depend on
         * this sequence.
         */
        public static final StreamCodec<ByteBuf, MemberHealth> STREAM_CODEC = StreamCodec
                .composite(UUIDUtil.STREAM_CODEC, MemberHealth::uuid,
                        ByteBufCodecs.FLOAT, MemberHealth::health,
                        ByteBufCodecs.FLOAT, MemberHealth::maxHealth,
                        MemberHealth::new);
    }
}
