package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.levelz.access.ServerPlayerSyncAccess;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's ServerPlayer, with an offline id from its name, the system messages it received, and the
 * level experience that LevelZ's mixin adds to it in the game (ServerPlayerSyncAccess).
 */
public class ServerPlayer extends Player implements ServerPlayerSyncAccess {
    public final List<Component> messages = new ArrayList<>();
    public int levelExperience;
    private final ServerLevel level;

    public ServerPlayer(MinecraftServer server, String name) {
        super(UUIDUtil.createOfflinePlayerUUID(name), name);
        this.level = server.overworld();
    }

    public ServerLevel level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }

    @Override
    public void addLevelExperience(int experience) {
        levelExperience += experience;
    }
}
