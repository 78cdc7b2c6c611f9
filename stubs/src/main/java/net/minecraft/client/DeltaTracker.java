package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker, handed to HUD rendering. */
public interface DeltaTracker {
}
