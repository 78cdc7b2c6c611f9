/*
 * Sets up the mod on the server side. It loads the config, registers server packets and commands,
 * and hooks `PartyManager` into end-of-tick, player join, player disconnect and server stop. The
 * Clumps hook is set up only when that mod is loaded.
 */
package net.ralsarel;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.ralsarel.compat.ClumpsCompat;
import net.ralsarel.group.PartyManager;
import net.ralsarel.init.CommandInit;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.network.RalsaRelServerPacket;

public class RalsaRelMain implements ModInitializer {
	public static final String MOD_ID = "ralsarel";

	@Override
	public void onInitialize() {
		// The config is loaded before anything else, since the party logic reads
		// `ConfigInit.CONFIG`.
		ConfigInit.init();
		RalsaRelServerPacket.init();
		CommandInit.init();
		ServerTickEvents.END_SERVER_TICK.register(PartyManager::tick);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> PartyManager.onJoin(handler.player));
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> PartyManager.onDisconnect(handler.player));
		// `PartyManager` keeps its parties, invitations and stars in static maps, so they are
		// cleared when a server stops.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> PartyManager.clear());
		if (FabricLoader.getInstance().isModLoaded("clumps")) {
			ClumpsCompat.init();
		}
	}

	/**
	 * The path is placed under the mod's namespace, so "party" becomes ralsarel:party.
	 */
	public static Identifier identifierOf(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
