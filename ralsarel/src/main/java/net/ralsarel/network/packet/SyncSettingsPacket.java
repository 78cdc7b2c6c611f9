/*
 * Transmits three numeric settings in one payload: an int size and two float bonus values, written
 * and read back in record order.
 */
package net.ralsarel.network.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.ralsarel.RalsaRelMain;

public record SyncSettingsPacket(
        int groupSize,
        float groupXpBonus,
        float fullGroupBonus
) implements CustomPacketPayload {

    public static final Type<SyncSettingsPacket> PACKET_ID = new Type<>(RalsaRelMain.identifierOf("sync_settings_packet"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncSettingsPacket> PACKET_CODEC = StreamCodec.ofMember(
            (value, buf) -> {
                // The body is a fixed 12 bytes, an int then two floats of 4 bytes each; because
                // both floats have the same width, swapping their write order would silently swap
                // the two bonuses instead of failing.
                buf.writeInt(value.groupSize);
                buf.writeFloat(value.groupXpBonus);
                buf.writeFloat(value.fullGroupBonus);
            },
            buf -> new SyncSettingsPacket(
                    buf.readInt(),
                    buf.readFloat(),
                    buf.readFloat()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return PACKET_ID; }
}
