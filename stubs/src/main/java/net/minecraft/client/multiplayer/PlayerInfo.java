package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerInfo: one entry of the client's list of online players. */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }
}
