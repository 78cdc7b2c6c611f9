package net.ralsarel.screen.widget;

import net.libz.api.InventoryTab;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.ralsarel.network.RalsaRelClientPacket;

/**
 * Inventory tab that asks the server to open the party screen when clicked.
 */
public class PartyTab extends InventoryTab {
	public PartyTab(Component title, Identifier texture, int preferedPos, Class<?>... screenClasses) {
		super(title, texture, preferedPos, screenClasses);
	}

	@Override
	public void onClick(Minecraft client) {
		// Sends a request to the server instead of opening a screen locally, so the tab has no
		// client-side screen logic.
		RalsaRelClientPacket.writeC2SOpenPartyScreenPacket(client);
	}
}
