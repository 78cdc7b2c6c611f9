/*
 * Client-only setup that names the party GUI icon texture and draws the party HUD on every HUD
 * render through PartyRenderHelper.
 */
package net.ralsarel.init;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.ralsarel.RalsaRelMain;
import net.ralsarel.util.PartyRenderHelper;

@Environment(EnvType.CLIENT)
public class RenderInit {
	public static final Identifier PARTY_ADDON_GUI_ICONS = RalsaRelMain.identifierOf("textures/gui/party_addon_gui_icons.png");

	public static void init() {
		HudRenderCallback.EVENT.register((context, tickCounter) -> PartyRenderHelper.renderPartyHud(context, Minecraft.getInstance()));
	}
}
