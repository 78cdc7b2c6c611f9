/*
 * Sets up the client side: it registers the client packet handlers and rendering, adds the party
 * tab to the inventory and party screens, and resets `ClientParty` each time the client
 * disconnects from a server.
 */
package net.ralsarel;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.libz.registry.TabRegistry;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.ralsarel.group.ClientParty;
import net.ralsarel.init.RenderInit;
import net.ralsarel.network.RalsaRelClientPacket;
import net.ralsarel.screen.PartyScreen;
import net.ralsarel.screen.widget.PartyTab;

@Environment(EnvType.CLIENT)
public class RalsaRelClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		RalsaRelClientPacket.init();
		RenderInit.init();
		TabRegistry.registerInventoryTab(new PartyTab(Component.translatable("text.ralsarel.party_tab"),
				RenderInit.PARTY_ADDON_GUI_ICONS, 2, InventoryScreen.class, PartyScreen.class));
		// This runs on every disconnect, so `ClientParty.reset` is called before any later
		// connection.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientParty.reset());
	}
}
