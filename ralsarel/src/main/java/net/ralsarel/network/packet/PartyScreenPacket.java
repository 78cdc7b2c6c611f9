/*
 * Carries no fields; only its PACKET_ID distinguishes it, so receiving it is the entire signal.
 */
package net.ralsarel.network.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record PartyScreenPacket() implements CustomPacketPayload {

    public static final Type<PartyScreenPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("party_screen_packet"));
    /**
     * Both lambdas leave the buffer untouched: zero bytes are written and each decode simply
     * builds a new empty record.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PartyScreenPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> {},
            buf -> new PartyScreenPacket()
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
