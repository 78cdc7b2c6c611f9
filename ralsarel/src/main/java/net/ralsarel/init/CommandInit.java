/*
 * Registers a /party command tree with list, accept and decline, and each one hands the player who
 * typed it to PartyManager. Accept and decline pass a null inviter, the same value a decline
 * packet without an id becomes on the server. A source that is not a player makes
 * getPlayerOrException throw a CommandSyntaxException, which the command system reports to that
 * source.
 */
package net.ralsarel.init;

import java.util.function.Consumer;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.group.PartyManager;

/**
 * /party list, /party accept and /party decline, for the player who types them. Accept and decline take whichever
 * invitation is pending.
 */
public class CommandInit {

	public static void init() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
				Commands.literal("party")
						.then(Commands.literal("list").executes(context -> run(context, PartyManager::list)))
						.then(Commands.literal("accept").executes(context -> run(context, player -> PartyManager.acceptInvitation(player, null))))
						.then(Commands.literal("decline").executes(context -> run(context, player -> PartyManager.declineInvitation(player, null))))));
	}

	/**
	 * Returns 1 after the action runs, whatever PartyManager did, so the command always reports
	 * one success.
	 */
	private static int run(CommandContext<CommandSourceStack> context, Consumer<ServerPlayer> action) throws CommandSyntaxException {
		action.accept(context.getSource().getPlayerOrException());
		return 1;
	}
}
