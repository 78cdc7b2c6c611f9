/*
 * Shared setup for the mod's tests. launch creates a temporary config folder, can seed
 * ralsarel.json in it, and starts the loader only on its first call, so whichever call comes first
 * picks the config. Each test then gets a new MinecraftServer, and teardown disconnects the client
 * if it is connected before stopping the server. The helpers join players, tick the server, feed
 * payloads through ServerPlayNetworking.receive as a client would send them, and read each
 * player's chat.
 */
package net.ralsarel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.network.packet.AcceptInvitePacket;
import net.ralsarel.network.packet.InvitePlayerPacket;

/**
 * Starts the mod through the stand-in loader from its fabric.mod.json, once per JVM (surefire gives each test class
 * its own), and runs a fresh server for each test. Players send real payloads, as their clients would.
 */
abstract class ModTestBase {
	static Path configDir;
	protected final Minecraft client = Minecraft.getInstance();
	protected MinecraftServer server;

	static void launch(String configJson) throws Exception {
		// configDir doubles as the launched flag; later calls, including launch(null) before every
		// test, do nothing.
		if (configDir == null) {
			configDir = Files.createTempDirectory("ralsarel-config");
			if (configJson != null) {
				Files.writeString(configDir.resolve("ralsarel.json"), configJson);
			}
			FabricLoader.getInstance().launch(configDir, "minecraft", "fabric-api", "levelz", "libz", "clumps");
		}
	}

	@BeforeEach
	void startServer() throws Exception {
		launch(null);
		server = new MinecraftServer();
	}

	@AfterEach
	void stopServer() {
		// Disconnecting first resets the client's party state before the server stops.
		if (client.getConnection() != null) {
			client.disconnect();
		}
		server.stopServer();
	}

	protected ServerPlayer join(String name) {
		ServerPlayer player = new ServerPlayer(server, name);
		server.getPlayerList().placeNewPlayer(player);
		return player;
	}

	protected void tick(int count) {
		for (int tick = 0; tick < count; tick++) {
			server.tickServer();
		}
	}

	protected static void send(ServerPlayer player, CustomPacketPayload payload) {
		ServerPlayNetworking.receive(player, payload);
	}

	protected static void invite(ServerPlayer inviter, ServerPlayer invited) {
		send(inviter, new InvitePlayerPacket(invited.getUUID()));
	}

	/** inviter invites each of the members, who accept. */
	protected static void party(ServerPlayer inviter, ServerPlayer... members) {
		for (ServerPlayer member : members) {
			invite(inviter, member);
			// Accepts with the inviter's UUID, so each member joins that inviter's group.
			send(member, new AcceptInvitePacket(inviter.getUUID()));
		}
	}

	protected static String last(ServerPlayer player) {
		// null when the player has no messages yet.
		return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1).getString();
	}

	protected static List<String> chat(ServerPlayer player) {
		return player.messages.stream().map(Component::getString).toList();
	}

	/**
	 * UUIDs in argument order, for comparing with ClientParty's id lists.
	 */
	protected static List<UUID> ids(ServerPlayer... players) {
		return Arrays.stream(players).map(ServerPlayer::getUUID).toList();
	}
}
