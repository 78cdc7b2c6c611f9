/*
 * Tests the /party commands and experience sharing on a server started by ModTestBase. Commands go
 * through the server's dispatcher with each player's own command source, and the replies are read
 * from that player's chat with last. Experience enters through the Clumps pick-up event or through
 * PartyManager.shareLevelZExperience, and each test checks every member's totals.
 */
package net.ralsarel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.blamejared.clumps.api.events.ClumpsEvents;

import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.group.PartyManager;
import net.ralsarel.init.ConfigInit;

class CommandAndExperienceTest extends ModTestBase {

	/**
	 * performPrefixedCommand takes the leading slash, so commands are written as a player types
	 * them.
	 */
	private void command(ServerPlayer player, String command) {
		server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
	}

	@Test
	void partyCommandsActForThePlayerWhoTypesThem() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		command(alice, "/party list");
		assertEquals("You are not in a group", last(alice));
		invite(bob, alice);
		command(alice, "/party accept");
		assertEquals("You joined the group of Bob", last(alice));
		command(alice, "/party list");
		assertEquals("Group (2/4): Bob (Leader), Alice", last(alice));
		invite(bob, carol);
		command(carol, "/party decline");
		assertEquals("Carol declined your invitation", last(bob));
		// join is not a subcommand, so the dispatcher's standard unknown-command message reaches
		// Carol.
		command(carol, "/party join");
		assertEquals("Unknown or incomplete command: party join", last(carol));
	}

	@Test
	void clumpIsSplitAmongOnlineMembersWithBonusAndRemainderCarried() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer carol = join("Carol");
		party(alice, bob, carol);
		// Three of four members: 10 x 1.3 = 13, 4 each and 1 carried; then 2 x 1.3 + 1 = 3.6, 1 each.
		ClumpsEvents.pickUp(bob, 10);
		ClumpsEvents.pickUp(carol, 2);
		assertEquals(List.of(5, 5, 5), List.of(alice.totalExperience, bob.totalExperience, carol.totalExperience));
	}

	@Test
	void soloPlayerKeepsClumpAndDisabledSharingLeavesItAlone() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		ServerPlayer solo = join("Solo");
		ClumpsEvents.pickUp(solo, 10);
		assertEquals(10, solo.totalExperience);
		party(alice, bob);
		ConfigInit.CONFIG.distributeVanillaXP = false;
		ClumpsEvents.pickUp(alice, 10);
		// With sharing off, Alice keeps all 10 even inside a party and Bob gets nothing.
		assertEquals(List.of(10, 0), List.of(alice.totalExperience, bob.totalExperience));
	}

	@Test
	void levelZExperienceIsSplitThroughShareLevelZExperience() {
		ServerPlayer alice = join("Alice");
		ServerPlayer bob = join("Bob");
		// Without a party the result is false, so the mixin lets LevelZ add the experience as
		// usual.
		assertFalse(PartyManager.shareLevelZExperience(alice, 10));
		party(alice, bob);
		// Two of four members: 10 x 1.2 = 12, 6 each; the vanilla pool is kept apart.
		assertTrue(PartyManager.shareLevelZExperience(alice, 10));
		assertEquals(List.of(6, 6, 0), List.of(alice.levelExperience, bob.levelExperience, alice.totalExperience));
	}
}
