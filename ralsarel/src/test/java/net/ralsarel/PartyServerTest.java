/*
 * Drives party behaviour on the test server through the packets a client would send, then checks
 * each player's latest chat line and what PartyManager and ClientParty report. Each test joins
 * players, builds invitations or parties with the ModTestBase helpers, and advances time with
 * tick. Only a player connected through client gets the server's payloads in ClientParty, so the
 * health and settings tests connect Alice that way. The asserted message texts are matched
 * exactly, so rewording a server message breaks these tests.
 */
package net.ralsarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.group.ClientParty;
import net.ralsarel.group.Party;
import net.ralsarel.group.PartyManager;
import net.ralsarel.network.packet.AcceptInvitePacket;
import net.ralsarel.network.packet.ChangeStarPacket;
import net.ralsarel.network.packet.DeclineInvitePacket;
import net.ralsarel.network.packet.KickPlayerPacket;
import net.ralsarel.network.packet.LeaveGroupPacket;
import net.ralsarel.network.packet.PromotePlayerPacket;

class PartyServerTest extends ModTestBase {

	@Test
	void acceptFormsPartyLedByInviter() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		invite(alice, bob);
		assertEquals("Alice invited you to their group: /party accept or /party decline", last(bob));
		send(bob, new AcceptInvitePacket(alice.getUUID()));
		Party party = PartyManager.getParty(bob.getUUID());
		assertEquals(ids(alice, bob), party.getMemberIds());
		assertTrue(party.isLeader(alice.getUUID()));
		assertEquals("Bob joined the group", last(alice));
		assertEquals("You joined the group of Alice", last(bob));
	}

	@Test
	void fullGroupRefusesInviteAndAccept() {
		ServerPlayer leader = join("Leader");
		List<ServerPlayer> others = List.of(join("B"), join("C"), join("D"), join("E"), join("F"));
		// Only the first four are invited. With the leader the party caps at four, so B, C and D
		// fit and E's accept is refused, which leaves F for the invite check.
		others.subList(0, 4).forEach(other -> invite(leader, other));
		others.subList(0, 4).forEach(other -> send(other, new AcceptInvitePacket(leader.getUUID())));
		assertEquals(4, PartyManager.getParty(leader.getUUID()).size());
		assertEquals("The group of Leader is full", last(others.get(3)));
		assertNull(PartyManager.getParty(others.get(3).getUUID()));
		// A full group refuses at invite time, so the refusal reaches the leader rather than F.
		invite(leader, others.get(4));
		assertEquals("The group of Leader is full", last(leader));
	}

	@Test
	void acceptingAnotherPartySwitchesAndDisbandsTheOld() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		party(alice, bob);
		// Bob accepting Carol moves him out of Alice's two-member group, which leaves Alice alone
		// and disbanded. She therefore gets the leave line and then the disband line.
		party(carol, bob);
		assertNull(PartyManager.getParty(alice.getUUID()));
		// Compares Alice's last two chat lines, so both their order and their texts matter.
		assertEquals(List.of("Bob left the group", "The group was disbanded"), chat(alice).subList(chat(alice).size() - 2, chat(alice).size()));
		assertTrue(PartyManager.getParty(bob.getUUID()).isLeader(carol.getUUID()));
	}

	@Test
	void declineWithoutIdTakesThePendingInvitation() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		invite(alice, bob);
		// An empty id declines whichever invitation Bob has pending.
		send(bob, new DeclineInvitePacket(Optional.empty()));
		assertEquals("Bob declined your invitation", last(alice));
		assertEquals("You declined the invitation of Alice", last(bob));
		// The failed accept shows the decline removed the invitation.
		send(bob, new AcceptInvitePacket(alice.getUUID()));
		assertEquals("You have no such invitation", last(bob));
	}

	@Test
	void leavingLeaderIsFollowedByNextMemberAndLastLeaveDisbands() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		party(alice, bob, carol);
		send(alice, new LeaveGroupPacket());
		assertEquals("You left the group", last(alice));
		// Leadership passes to Bob, who joined the party before Carol.
		assertTrue(PartyManager.getParty(carol.getUUID()).isLeader(bob.getUUID()));
		assertEquals("Bob now leads the group", last(carol));
		send(bob, new LeaveGroupPacket());
		assertNull(PartyManager.getParty(carol.getUUID()));
		assertEquals("The group was disbanded", last(carol));
		// Bob is no longer in any group once it has been disbanded.
		send(bob, new LeaveGroupPacket());
		assertEquals("You are not in a group", last(bob));
	}

	@Test
	void onlyTheLeaderKicksAndPromotes() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		party(alice, bob, carol);
		// Bob is a member but not the leader, so his kick is refused and Carol stays.
		send(bob, new KickPlayerPacket(carol.getUUID()));
		assertEquals("Only the group leader can do that", last(bob));
		send(alice, new KickPlayerPacket(carol.getUUID()));
		assertEquals("You were kicked from the group", last(carol));
		assertEquals("Carol was kicked from the group", last(bob));
		// Promoting fails because Carol was just kicked.
		send(alice, new PromotePlayerPacket(carol.getUUID()));
		assertEquals("That player is not in your group", last(alice));
		send(alice, new PromotePlayerPacket(bob.getUUID()));
		assertTrue(PartyManager.getParty(alice.getUUID()).isLeader(bob.getUUID()));
		assertEquals("Bob now leads the group", last(alice));
	}

	@Test
	void starTogglesOnlineOthers() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		send(alice, new ChangeStarPacket(bob.getUUID()));
		// Starring oneself is ignored, so only Bob ends up starred.
		send(alice, new ChangeStarPacket(alice.getUUID()));
		assertEquals(ids(bob), PartyManager.getStarIds(alice.getUUID()));
		// A second star on the same player removes it.
		send(alice, new ChangeStarPacket(bob.getUUID()));
		assertEquals(List.of(), PartyManager.getStarIds(alice.getUUID()));
	}

	@Test
	void anotherInviterReplacesThePendingInvitation() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		invite(alice, carol);
		// A repeat invite from the same inviter is refused.
		invite(alice, carol);
		assertEquals("Carol is already invited", last(alice));
		// Bob's invitation replaces Alice's pending one. Alice is told, and her invitation can no
		// longer be accepted.
		invite(bob, carol);
		assertEquals("Carol was invited to another group", last(alice));
		send(carol, new AcceptInvitePacket(alice.getUUID()));
		assertEquals("You have no such invitation", last(carol));
		send(carol, new AcceptInvitePacket(bob.getUUID()));
		assertTrue(PartyManager.getParty(carol.getUUID()).isLeader(bob.getUUID()));
	}

	@Test
	void invitationExpiresAfterInvitationTime() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		invite(alice, bob);
		// After 1199 ticks the invitation is still pending, so Alice's latest line is still the
		// send confirmation.
		tick(1199);
		assertEquals("Invitation sent to Bob", last(alice));
		// Tick 1200 expires it, matching the default invitationTime of 1200 that the config file
		// checks.
		tick(1);
		assertEquals("The invitation of Alice expired", last(bob));
		assertEquals("Bob did not answer your invitation", last(alice));
	}

	@Test
	void memberHealthIsSentEveryTenTicksWhenItChanged() {
		// Alice connects through client so that health payloads for her reach ClientParty; Bob
		// joins without a client.
		ServerPlayer alice = client.connect(server, "Alice");
		ServerPlayer bob = join("Bob");
		party(alice, bob);
		bob.setHealth(7);
		// Health goes out on every tenth tick, so nine ticks send nothing and the tenth carries
		// Bob's 7.
		tick(9);
		assertNull(ClientParty.getMemberHealth(bob.getUUID()));
		tick(1);
		assertEquals(7, ClientParty.getMemberHealth(bob.getUUID()).health());
		// Nothing changed, so tick 20 sends nothing and the cleared state stays empty.
		ClientParty.updateMemberHealth(List.of());
		tick(10);
		assertNull(ClientParty.getMemberHealth(bob.getUUID()));
		// The drop to 3 is sent at the next ten-tick boundary, tick 30.
		bob.setHealth(3);
		tick(10);
		assertEquals(3, ClientParty.getMemberHealth(bob.getUUID()).health());
	}

	@Test
	void joinSendsSettingsAndRoster() throws Exception {
		ServerPlayer bob = join("Bob");
		// Sets client values away from the defaults so the assertions below prove that connecting
		// sent them again: group size 4 and an xp bonus of 0.1.
		ClientParty.updateSettings(1, 0, 0);
		client.connect(server, "Alice");
		assertEquals(4, ClientParty.getGroupSize());
		assertEquals(0.1F, ClientParty.getGroupXpBonus());
		// The roster lists the other online players, here only Bob.
		assertEquals(ids(bob), ClientParty.getAvailablePlayerIds());
		// The config file was missing at start, so it was written with the defaults.
		assertTrue(Files.readString(configDir.resolve("ralsarel.json")).contains("\"invitationTime\": 1200"));
	}

	@Test
	void disconnectDropsInvitationsAndLeavesParty() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		party(alice, bob);
		invite(alice, carol);
		// Removing Alice from the player list disconnects her. Her invitation to Carol ends with
		// the expiry message, and her group with Bob, now one member, is disbanded.
		server.getPlayerList().remove(alice);
		assertEquals("The invitation of Alice expired", last(carol));
		assertEquals("The group was disbanded", last(bob));
		assertNull(PartyManager.getParty(bob.getUUID()));
		send(carol, new AcceptInvitePacket(alice.getUUID()));
		assertEquals("You have no such invitation", last(carol));
	}
}
