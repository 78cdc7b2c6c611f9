/*
 * Starts the mod with a config file that sets only two fields, then checks that an unset field
 * keeps its default and that a group size of 2 turns away a third member.
 */
package net.ralsarel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.init.ConfigInit;

class ConfigTest extends ModTestBase {

	@BeforeAll
	static void launchWithConfigFile() throws Exception {
		// Runs before ModTestBase's launch(null), and the loader starts only once, so this JSON is
		// the file the mod reads.
		launch("{\"groupSize\": 2, \"distributeVanillaXP\": false}");
	}

	@Test
	void settingsAreReadFromTheFileAndMissingOnesKeepDefaults() {
		assertEquals(2, ConfigInit.CONFIG.groupSize);
		assertEquals(1200, ConfigInit.CONFIG.invitationTime);
		ServerPlayer alice = join("Alice");
		ServerPlayer carol = join("Carol");
		party(alice, join("Bob"));
		invite(alice, carol);
		assertEquals("The group of Alice is full", last(alice));
	}
}
