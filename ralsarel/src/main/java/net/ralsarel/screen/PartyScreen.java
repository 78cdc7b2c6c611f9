/*
 * Builds the whole layout in init, top to bottom: each row call records a text line, adds its
 * buttons in a fixed column and returns the next y. render then draws the title and the recorded
 * lines over the widgets. Because init clears lines and rebuildWidgets clears the widgets, refresh
 * can rebuild everything from ClientParty without leaving stale rows.
 */
package net.ralsarel.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.ralsarel.group.ClientParty;
import net.ralsarel.group.Party;
import net.ralsarel.network.RalsaRelClientPacket;
import net.ralsarel.util.NameHelper;

/**
 * Shows the party state the server synced into ClientParty: the pending invitation, the group with its XP multiplier,
 * and the other players, starred ones first. Each button sends its request to the server, and the sync packets that
 * answer rebuild the screen.
 */
@Environment(EnvType.CLIENT)
public class PartyScreen extends Screen {
	/**
	 * Row pitch: a 20-pixel button plus a 2-pixel gap.
	 */
	private static final int ROW_HEIGHT = 22;
	/**
	 * Names are cut to this many pixels, and buttons start after them at x = 20 + 120 = 140.
	 */
	private static final int NAME_WIDTH = 120;
	/**
	 * Step between buttons; each button is 4 pixels narrower, 56 wide, leaving a gap.
	 */
	private static final int BUTTON_WIDTH = 60;
	private final List<Line> lines = new ArrayList<>();

	/**
	 * y is 6 below the row's top, so the text sits level with the middle of the 20-pixel button.
	 */
	private record Line(Component text, int y) {
	}

	/**
	 * key is a translation key for the label; when active is false the button is shown but cannot
	 * be pressed.
	 */
	private record Action(String key, boolean active, Runnable request) {
	}

	public PartyScreen() {
		super(Component.translatable("text.ralsarel.party_screen"));
	}

	public void refresh() {
		rebuildWidgets();
	}

	@Override
	protected void init() {
		// Needed because refresh reruns init; without it each refresh would add every line again.
		lines.clear();
		int y = 24;
		UUID inviterId = ClientParty.getInvitationPlayerId();
		if (inviterId != null) {
			y = row(y, Component.translatable("text.ralsarel.invitation_from", name(inviterId)),
					new Action("text.ralsarel.accept", true, () -> RalsaRelClientPacket.writeC2SAcceptInvitePacket(inviterId)),
					new Action("text.ralsarel.decline", true, () -> RalsaRelClientPacket.writeC2SDeclineInvitePacket(inviterId)));
		}

		List<UUID> groupIds = ClientParty.getGroupPlayerIds();
		boolean leader = ClientParty.isGroupLeader(minecraft);
		if (!groupIds.isEmpty()) {
			// With 2 of 4 members the header shows the multiplier to two decimals as 1.20.
			double multiplier = Party.getExperienceMultiplier(groupIds.size(), ClientParty.getGroupSize(),
					ClientParty.getGroupXpBonus(), ClientParty.getFullGroupBonus());
			y = row(y, Component.translatable("text.ralsarel.group_header", groupIds.size(), ClientParty.getGroupSize(),
					String.format("%.2f", multiplier)));
			for (UUID memberId : groupIds) {
				Component name = ClientParty.isGroupLeader(memberId)
						? Component.translatable("text.ralsarel.leader_suffix", name(memberId))
						: name(memberId);
				// Only the leader may kick or promote, and never on their own row.
				y = leader && !memberId.equals(minecraft.player.getUUID())
						? row(y, name, new Action("text.ralsarel.kick", true, () -> RalsaRelClientPacket.writeC2SKickPlayerPacket(memberId)),
								new Action("text.ralsarel.promote", true, () -> RalsaRelClientPacket.writeC2SPromotePlayerPacket(memberId)))
						: row(y, name);
			}
			// No text, so this row adds only the Leave button in the button column.
			y = row(y, null, new Action("text.ralsarel.leave", true, RalsaRelClientPacket::writeC2SLeaveGroupPacket));
		}

		y = row(y, Component.translatable("text.ralsarel.players"));
		List<UUID> starIds = ClientParty.getStarPlayerIds();
		// A copy, so removing the group members leaves ClientParty's list untouched.
		List<UUID> playerIds = new ArrayList<>(ClientParty.getAvailablePlayerIds());
		playerIds.removeAll(groupIds);
		// The key is false for starred players and false sorts first, so they lead; List.sort is
		// stable, so each part keeps the synced order.
		playerIds.sort(Comparator.comparing(playerId -> !starIds.contains(playerId)));
		for (UUID playerId : playerIds) {
			boolean starred = starIds.contains(playerId);
			// An invitation already pending is not sent again, and inside a group only the leader invites.
			boolean canInvite = !ClientParty.getPendingInvitationPlayerIds().contains(playerId) && (groupIds.isEmpty() || leader);
			// The star button is always active and flips its label, since one packet toggles both
			// ways.
			y = row(y, name(playerId),
					new Action(starred ? "text.ralsarel.unstar" : "text.ralsarel.star", true, () -> RalsaRelClientPacket.writeC2SChangeStarPacket(playerId)),
					new Action("text.ralsarel.invite", canInvite, () -> RalsaRelClientPacket.writeC2SInvitePlayerPacket(playerId)));
		}
	}

	private Component name(UUID playerId) {
		return NameHelper.getPlayerName(minecraft, playerId, NAME_WIDTH);
	}

	/**
	 * A null text gives a row of buttons only; buttons go left to right from x 140, so the second
	 * starts at 200.
	 */
	private int row(int y, Component text, Action... actions) {
		if (text != null) {
			lines.add(new Line(text, y + 6));
		}
		int x = 20 + NAME_WIDTH;
		for (Action action : actions) {
			// A press only sends the request; the screen changes when the server's sync reply
			// triggers refresh.
			Button button = addRenderableWidget(Button.builder(Component.translatable(action.key()), pressed -> action.request().run())
					.bounds(x, y, BUTTON_WIDTH - 4, 20).build());
			button.active = action.active();
			x += BUTTON_WIDTH;
		}
		return y + ROW_HEIGHT;
	}

	@Override
	public void render(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
		// Widgets first, then the title at y 8 and the lines, the first at 24 + 6 = 30.
		super.render(context, mouseX, mouseY, delta);
		context.text(font, title, 10, 8, 0xFFFFFFFF, false);
		for (Line line : lines) {
			context.text(font, line.text(), 10, line.y(), 0xFFFFFFFF, false);
		}
	}
}
