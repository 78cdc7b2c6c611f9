/*
 * Client-side tests in which the test client connects as Alice and the other players join only on
 * the server. Each test drives the server with payloads or screen buttons, then checks
 * ClientParty, the party screen or the HUD through what a GuiGraphicsExtractor records as drawn.
 * The button helper finds a button by its label and the text of its row, using the 6-pixel offset
 * that PartyScreen.row puts between a row's top and its text.
 */
package net.ralsarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.libz.registry.TabRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.group.ClientParty;
import net.ralsarel.group.PartyManager;
import net.ralsarel.init.ConfigInit;
import net.ralsarel.network.packet.AcceptInvitePacket;
import net.ralsarel.network.packet.ChangeStarPacket;
import net.ralsarel.network.packet.DeclineInvitePacket;
import net.ralsarel.network.packet.LeaveGroupPacket;
import net.ralsarel.screen.PartyScreen;

class PartyClientTest extends ModTestBase {

	@Test
	void syncPacketsKeepClientPartyInStep() {
		// connect returns Alice's server-side player, so server calls and the client's ClientParty
		// refer to the same player.
		ServerPlayer alice = client.connect(server, "Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		invite(bob, alice);
		assertEquals(bob.getUUID(), ClientParty.getInvitationPlayerId());
		send(alice, new DeclineInvitePacket(Optional.of(bob.getUUID())));
		assertNull(ClientParty.getInvitationPlayerId());
		invite(alice, carol);
		assertEquals(ids(carol), ClientParty.getPendingInvitationPlayerIds());
		send(carol, new AcceptInvitePacket(alice.getUUID()));
		assertEquals(ids(alice, carol), ClientParty.getGroupPlayerIds());
		assertTrue(ClientParty.isGroupLeader(client));
		assertEquals(List.of(), ClientParty.getPendingInvitationPlayerIds());
		send(alice, new ChangeStarPacket(bob.getUUID()));
		assertEquals(ids(bob), ClientParty.getStarPlayerIds());
		// Member health reaches the client only as the server ticks, so the test runs 10 ticks
		// before reading it.
		tick(10);
		assertEquals(20, ClientParty.getMemberHealth(carol.getUUID()).health());
	}

	@Test
	void partyTabOpensScreenWhoseInvitationButtonsReachServer() {
		ServerPlayer alice = client.connect(server, "Alice");
		ServerPlayer bob = join("Bob");
		join("Carol");
		invite(bob, alice);
		// The first inventory tab is the party tab; clicking it sends the open-screen request, and
		// the reply opens PartyScreen.
		TabRegistry.INVENTORY_TABS.get(0).onClick(client);
		assertInstanceOf(PartyScreen.class, client.screen);
		assertTrue(screenText().contains("Invitation from Bob"));
		button("Invitation from Bob", "Decline").onPress();
		assertEquals("You declined the invitation of Bob", last(alice));
		assertFalse(screenText().contains("Invitation from Bob"));

		invite(bob, alice);
		button("Invitation from Bob", "Accept").onPress();
		// The accept refreshed the open screen: the invitation row is gone, and the group shows 2
		// of 4 at x1.20.
		assertEquals(List.of("Party", "Group 2/4  XP x1.20", "Alice", "Bob (Leader)", "Players", "Carol"), screenText());
		// Inside a group only the leader invites.
		assertFalse(button("Carol", "Invite").active);
		button(null, "Leave").onPress();
		assertNull(PartyManager.getParty(alice.getUUID()));
		assertEquals(List.of("Party", "Players", "Bob", "Carol"), screenText());
	}

	@Test
	void leaderScreenButtonsReachServer() {
		client.connect(server, "Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		TabRegistry.INVENTORY_TABS.get(0).onClick(client);
		button("Carol", "Star").onPress();
		assertEquals(List.of("Party", "Players", "Carol", "Bob"), screenText());
		button("Bob", "Invite").onPress();
		// Disabled once the pending invitation to Bob has been synced back.
		assertFalse(button("Bob", "Invite").active);
		send(bob, new AcceptInvitePacket(client.player.getUUID()));
		button("Carol", "Invite").onPress();
		send(carol, new AcceptInvitePacket(client.player.getUUID()));
		// Bob and Carol are now members and Alice leads, so Kick and Promote appear on their rows.
		button("Carol", "Kick").onPress();
		assertEquals("You were kicked from the group", last(carol));
		button("Bob", "Promote").onPress();
		assertTrue(PartyManager.getParty(bob.getUUID()).isLeader(bob.getUUID()));
		assertEquals(List.of("Party", "Group 2/4  XP x1.20", "Alice", "Bob (Leader)", "Players", "Carol"), screenText());
		// After Bob is promoted Alice no longer leads, so no Kick button is left.
		assertTrue(client.screen.children().stream().noneMatch(button -> button.getMessage().getString().equals("Kick")));
		button("Carol", "Unstar").onPress();
		assertEquals(List.of(), ClientParty.getStarPlayerIds());
	}

	@Test
	void hudDrawsMembersWithHearts() {
		ServerPlayer alice = client.connect(server, "Alice");
		ServerPlayer bob = join("Bob");
		party(alice, bob);
		bob.setHealth(7);
		tick(10);
		GuiGraphicsExtractor context = hud();
		assertEquals(List.of("Alice", "Bob"), texts(context));
		List<GuiGraphicsExtractor.Drawn> hearts = hearts(context);
		assertEquals(20, hearts.size());
		// Bob: 7 of 20 health is three full hearts, a half and six empty ones.
		assertEquals(List.of(0f, 0f, 0f, 9f, 18f, 18f, 18f, 18f, 18f, 18f), hearts.subList(10, 20).stream().map(GuiGraphicsExtractor.Drawn::u).toList());

		// A 40-pixel width fits five hearts per line, so the sixth heart wraps to a lower row.
		ConfigInit.CONFIG.hudMaxWidth = 40;
		hearts = hearts(hud());
		assertEquals(hearts.get(0).y(), hearts.get(4).y());
		assertTrue(hearts.get(5).y() > hearts.get(4).y());

		ConfigInit.CONFIG.hideOwnPlayer = true;
		assertEquals(List.of("Bob"), texts(hud()));
		ConfigInit.CONFIG.hideOwnPlayer = false;
		send(bob, new LeaveGroupPacket());
		// After Bob leaves, the HUD draws nothing at all.
		assertEquals(List.of(), hud().drawn);
	}

	@Test
	void disconnectResetsClientState() {
		ServerPlayer alice = client.connect(server, "Alice");
		ServerPlayer bob = join("Bob");
		party(alice, bob);
		invite(bob, alice);
		// The whole of ClientParty must reset, or a later connection would start with the old
		// group, leader and invitation.
		client.disconnect();
		assertEquals(List.of(), ClientParty.getGroupPlayerIds());
		assertEquals(List.of(), ClientParty.getAvailablePlayerIds());
		assertNull(ClientParty.getInvitationPlayerId());
		assertNull(ClientParty.getGroupLeaderId());
	}

	private GuiGraphicsExtractor hud() {
		GuiGraphicsExtractor context = new GuiGraphicsExtractor(Minecraft.GUI_HEIGHT);
		client.gui.render(context);
		return context;
	}

	private static List<String> texts(GuiGraphicsExtractor context) {
		return context.drawn.stream().filter(drawn -> drawn.text() != null).map(GuiGraphicsExtractor.Drawn::text).toList();
	}

	private static List<GuiGraphicsExtractor.Drawn> hearts(GuiGraphicsExtractor context) {
		// Hearts are the textured draws at v 132; text and other textures are left out.
		return context.drawn.stream().filter(drawn -> drawn.texture() != null && drawn.v() == 132).toList();
	}

	private List<GuiGraphicsExtractor.Drawn> screenDrawn() {
		GuiGraphicsExtractor context = new GuiGraphicsExtractor(Minecraft.GUI_HEIGHT);
		client.screen.render(context, 0, 0, 0);
		return context.drawn;
	}

	private List<String> screenText() {
		return screenDrawn().stream().map(GuiGraphicsExtractor.Drawn::text).toList();
	}

	/** The button with that label on the row of that text (any row when null). */
	private Button button(String rowText, String label) {
		// Row text is drawn 6 below the row's top, so subtracting 6 gives the y of that row's
		// buttons; a null row matches a button on any row.
		Float y = rowText == null ? null : screenDrawn().stream().filter(drawn -> rowText.equals(drawn.text())).findFirst().orElseThrow().y() - 6;
		return client.screen.children().stream()
				.filter(button -> button.getMessage().getString().equals(label) && (y == null || button.getY() == y))
				.findFirst().orElseThrow();
	}
}
