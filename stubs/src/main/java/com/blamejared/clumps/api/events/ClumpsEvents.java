package com.blamejared.clumps.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Clumps' events: VALUE_EVENT fires when a player picks up a clump of experience orbs. */
public final class ClumpsEvents {
    public static final Event<IEventHandler<ValueEvent, Void>> VALUE_EVENT = new Event<>(listeners -> event -> {
        listeners.forEach(listener -> listener.handle(event));
        return null;
    });

    private ClumpsEvents() {
    }

    /** A clump worth value is picked up: the player gets what the handlers leave of it. */
    public static void pickUp(Player player, int value) {
        ValueEvent event = new ValueEvent(player, value);
        VALUE_EVENT.invoker().handle(event);
        player.giveExperiencePoints(event.getValue());
    }
}
