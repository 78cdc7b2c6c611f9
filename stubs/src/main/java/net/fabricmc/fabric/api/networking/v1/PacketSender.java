package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Stand-in for Fabric's PacketSender: sends to the other end of one connection. */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}
