package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ClientLevel: here it holds only the local player. */
public class ClientLevel {
    private final Player localPlayer;

    public ClientLevel(Player localPlayer) {
        this.localPlayer = localPlayer;
    }

    public Player getPlayerByUUID(UUID id) {
        return localPlayer.getUUID().equals(id) ? localPlayer : null;
    }
}
