package net.fabricmc.api;

/** Stand-in for Fabric's client entrypoint type. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
