package net.minecraft.client.multiplayer;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's client connection: connected as one server player, it lists the players online. */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer player = serverPlayer.level().getServer().getPlayerList().getPlayer(id);
        return player == null ? null : new PlayerInfo(new GameProfile(id, player.getName().getString()));
    }
}
