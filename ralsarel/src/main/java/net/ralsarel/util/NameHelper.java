package net.ralsarel.util;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class NameHelper {

	/**
	 * The player's name from the client's list of online players, "?" when the player is not listed, cut to maxWidth
	 * pixels of the client's font.
	 */
	public static Component getPlayerName(Minecraft client, UUID uuid, int maxWidth) {
		PlayerInfo playerInfo = client.getConnection() == null ? null : client.getConnection().getPlayerInfo(uuid);
		String name = playerInfo == null ? "?" : playerInfo.getProfile().name();
		return Component.literal(client.font.plainSubstrByWidth(name, maxWidth));
	}
}
