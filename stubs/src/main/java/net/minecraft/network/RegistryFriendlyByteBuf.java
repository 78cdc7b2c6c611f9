package net.minecraft.network;

/** Stand-in for Minecraft's RegistryFriendlyByteBuf, the buffer of play packets. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
