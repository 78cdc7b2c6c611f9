package com.blamejared.clumps.api.events;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Clumps' ValueEvent: the experience a player is about to get from a clump, which handlers may change. */
public class ValueEvent {
    private final Player player;
    private int value;

    public ValueEvent(Player player, int value) {
        this.player = player;
        this.value = value;
    }

    public Player getPlayer() {
        return player;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
