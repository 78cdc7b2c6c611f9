/*
 * Draws the party HUD box listing each shown member's name and, when their health is known, their
 * hearts. renderPartyHud first measures every entry to size the inner area, then draws a stretched
 * frame around that area and lays the entries out inside it, all under one pushed and scaled pose.
 * Health comes from the loaded player entity when there is one, otherwise from values stored in
 * ClientParty. layoutHearts produces the heart geometry that both the measuring pass and
 * drawHealthHearts use, and the two loops must advance y by the same amounts or the entries drift
 * out of the frame.
 */
package net.ralsarel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.ralsarel.group.ClientParty;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.init.RenderInit;
import net.ralsarel.network.packet.MemberHealthPacket;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/**
 * Utility for rendering the party group HUD.
 *
 * Draws a framed box that lists each party member's name and, when known,
 * their health as up to two rows of hearts. The box grows with its content.
 */
public class PartyRenderHelper {
	/**
	 * The heart sprite is 9 px square but hearts are placed 6 px apart, so neighbours overlap by 3
	 * px; rows overlap the same way.
	 */
	private static final int HEART_SIZE = 9;
	private static final int HEART_SPACING = 6;
	private static final int HEART_ROW_SPACING = 6;
	private static final int MAX_HEART_ROWS = 2;
	private static final int PLAYER_SPACING = 4;
	/**
	 * U offsets of the full, half and empty heart sprites in the 256x256 icon sheet, all taken
	 * from row V 132.
	 */
	private static final int HEART_FULL_U = 0;
	private static final int HEART_HALF_U = 9;
	private static final int HEART_EMPTY_U = 18;
	private static final int HEART_V = 132;

	/**
	 * Heart geometry for one member; width and height are already multiplied by scale, so
	 * measuring and drawing agree on the space taken.
	 */
	private record HeartLayout(MemberHealthPacket.MemberHealth memberHealth, int maxHearts, int perRow, float scale, int width, int height) {
	}

	public static void renderPartyHud(GuiGraphicsExtractor context, Minecraft client) {
		if (client.player == null || client.gui.hud.isHidden()) {
			return;
		}
		if (!ConfigInit.CONFIG.showGroupHud) {
			return;
		}

		List<UUID> allIds = ClientParty.getGroupPlayerIds();
		if (allIds.isEmpty()) {
			return;
		}

		// The HEART_SIZE floor keeps one heart fitting even when the configured width is smaller.
		int maxWidth = Math.max(HEART_SIZE, ConfigInit.CONFIG.hudMaxWidth);
		int fontHeight = client.font.lineHeight;

		List<Component> names = new ArrayList<>(allIds.size());
		List<HeartLayout> heartLayouts = new ArrayList<>(allIds.size());
		int innerRequiredWidth = HEART_SIZE;
		int innerRequiredHeight = 0;

		for (UUID uuid : allIds) {
			// Skip the local player if the config says to hide own player
			if (ConfigInit.CONFIG.hideOwnPlayer && uuid.equals(client.player.getUUID())) {
				continue;
			}
			Component name = NameHelper.getPlayerName(client, uuid, maxWidth);
			HeartLayout heartLayout = layoutHearts(getMemberHealth(client, uuid), maxWidth);
			// Spacing is added only between entries, so the measured height has no trailing gap
			// after the last one.
			if (!names.isEmpty()) {
				innerRequiredHeight += PLAYER_SPACING;
			}
			names.add(name);
			heartLayouts.add(heartLayout);
			innerRequiredWidth = Math.max(innerRequiredWidth, client.font.width(name));
			if (heartLayout != null) {
				innerRequiredWidth = Math.max(innerRequiredWidth, heartLayout.width());
			}
			// Each entry is one text line plus a 1 px gap, plus the heart block when health is
			// known.
			innerRequiredHeight += fontHeight + 1 + (heartLayout != null ? heartLayout.height() : 0);
		}

		// The loop can skip every id, for example when the local player is the only member and
		// hideOwnPlayer is set.
		if (names.isEmpty()) {
			return;
		}

		// Heart layouts are already fitted to maxWidth, so only a name can push the width past it
		// here.
		innerRequiredWidth = Math.min(innerRequiredWidth, maxWidth);

		float scale = ConfigInit.CONFIG.hudScale;
		float opacity = ConfigInit.CONFIG.hudOpacity / 100f;
		int color = ARGB.white(opacity);

		Matrix3x2fStack matrices = context.pose();
		matrices.pushMatrix();
		// X comes straight from the config, while Y is offset from the vertical middle of the
		// screen; both are applied before scaling, so they are in unscaled GUI units.
		matrices.translate(
				ConfigInit.CONFIG.hudPosX,
				context.guiHeight() / 2f + ConfigInit.CONFIG.hudPosY
		);
		matrices.scale(scale, scale);

		// Nine-slice frame built from 5x5 source tiles at U 0, 6, 12 and V 64, 70, 76; corners
		// stay 5x5 while edges and centre stretch to the inner size, which sits 5 px in from each
		// side.
		int textureSize = 256;
		int u0 = 0, u1 = 6, u2 = 12;
		// Left column
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, 0, 0, u0, 64, 5, 5, 5, 5, textureSize, textureSize, color);
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, 0, 5, u0, 70, 5, innerRequiredHeight, 5, 5, textureSize, textureSize, color);
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, 0, innerRequiredHeight + 5, u0, 76, 5, 5, 5, 5, textureSize, textureSize, color);

		// Middle column
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, 5, 0, u1, 64, innerRequiredWidth, 5, 5, 5, textureSize, textureSize, color);
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, 5, 5, u1, 70, innerRequiredWidth, innerRequiredHeight, 5, 5, textureSize, textureSize, color);
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, 5, innerRequiredHeight + 5, u1, 76, innerRequiredWidth, 5, 5, 5, textureSize, textureSize, color);

		// Right column
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, innerRequiredWidth + 5, 0, u2, 64, 5, 5, 5, 5, textureSize, textureSize, color);
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, innerRequiredWidth + 5, 5, u2, 70, 5, innerRequiredHeight, 5, 5, textureSize, textureSize, color);
		context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, innerRequiredWidth + 5, innerRequiredHeight + 5, u2, 76, 5, 5, 5, 5, textureSize, textureSize, color);

		// Mirrors the measuring loop step for step; the extra PLAYER_SPACING after the last entry
		// only moves y, which is not used afterwards.
		int y = 5;
		for (int i = 0; i < names.size(); i++) {
			context.text(client.font, names.get(i), 5, y, 0xE6C0C0C0, false);
			y += fontHeight + 1;
			HeartLayout heartLayout = heartLayouts.get(i);
			if (heartLayout != null) {
				drawHealthHearts(context, heartLayout, 5, y, color);
				y += heartLayout.height();
			}
			y += PLAYER_SPACING;
		}

		matrices.popMatrix();
	}

	@Nullable
	private static MemberHealthPacket.MemberHealth getMemberHealth(Minecraft client, UUID playerId) {
		// Live entity values are used when the player is loaded in the client level; otherwise the
		// value ClientParty holds for that id is used.
		Player player = client.level != null ? client.level.getPlayerByUUID(playerId) : null;
		MemberHealthPacket.MemberHealth memberHealth = player != null
				? new MemberHealthPacket.MemberHealth(playerId, player.getHealth(), player.getMaxHealth())
				: ClientParty.getMemberHealth(playerId);
		// Members with no known health, zero health or zero max health get no hearts, so only
		// their name is drawn.
		if (memberHealth == null || memberHealth.health() <= 0f || memberHealth.maxHealth() <= 0f) {
			return null;
		}
		return memberHealth;
	}

	@Nullable
	private static HeartLayout layoutHearts(@Nullable MemberHealthPacket.MemberHealth memberHealth, int maxWidth) {
		if (memberHealth == null) {
			return null;
		}

		// Two health points per heart: maxHealth 20 gives 10 hearts, 21 gives 11.
		int maxHearts = Mth.ceil(memberHealth.maxHealth() / 2f);
		if (maxHearts <= 0) {
			return null;
		}

		int perRow = maxHearts;
		// Halving once caps the layout at two rows. Example with maxWidth 60 and 20 hearts: a
		// single row is 9+19*6=123 px, too wide, so perRow becomes 10. That gives 2 rows, an
		// unscaled size of 63x15, scale 60/63≈0.952, width 60 and height ceil(14.29)=15.
		if (getHeartRowWidth(perRow) > maxWidth) {
			perRow = Mth.ceil(maxHearts / 2f);
		}
		int rows = Mth.ceil((float) maxHearts / perRow);
		int unscaledWidth = getHeartRowWidth(perRow);
		int unscaledHeight = HEART_SIZE + (rows - 1) * HEART_ROW_SPACING;
		float scale = unscaledWidth > maxWidth ? (float) maxWidth / unscaledWidth : 1f;
		int width = Math.min(maxWidth, Mth.ceil(unscaledWidth * scale));
		int height = Mth.ceil(unscaledHeight * scale);
		return new HeartLayout(memberHealth, maxHearts, perRow, scale, width, height);
	}

	private static int getHeartRowWidth(int heartCount) {
		return HEART_SIZE + (heartCount - 1) * HEART_SPACING;
	}

	private static void drawHealthHearts(GuiGraphicsExtractor context, HeartLayout heartLayout, int x, int y, int color) {
		float maxHealth = heartLayout.memberHealth().maxHealth();
		float health = Mth.clamp(heartLayout.memberHealth().health(), 0f, maxHealth);
		// With health 15, fullHearts is 7 and the remainder of 1 gives a half heart at index 7;
		// every later heart is drawn empty.
		int fullHearts = Mth.floor(health / 2f);
		boolean halfHeart = health - fullHearts * 2f >= 1f;
		Matrix3x2fStack matrices = context.pose();
		matrices.pushMatrix();
		matrices.translate(x, y);
		matrices.scale(heartLayout.scale(), heartLayout.scale());

		for (int i = 0; i < heartLayout.maxHearts(); i++) {
			int u;
			if (i < fullHearts) {
				u = HEART_FULL_U;
			} else if (i == fullHearts && halfHeart) {
				u = HEART_HALF_U;
			} else {
				u = HEART_EMPTY_U;
			}
			// Hearts fill each row left to right and wrap after perRow, in the unscaled space set
			// up by the pose above.
			int drawX = (i % heartLayout.perRow()) * HEART_SPACING;
			int drawY = (i / heartLayout.perRow()) * HEART_ROW_SPACING;
			context.blit(RenderPipelines.GUI_TEXTURED, RenderInit.PARTY_ADDON_GUI_ICONS, drawX, drawY, u, HEART_V, HEART_SIZE, HEART_SIZE, HEART_SIZE, HEART_SIZE, 256, 256, color);
		}

		matrices.popMatrix();
	}
}
