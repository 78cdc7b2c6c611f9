package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerLevel: the world a server player stands in. */
public class ServerLevel {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
