package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's CommandSourceStack: the player who typed a command. */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() {
        return player;
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(message);
    }
}
