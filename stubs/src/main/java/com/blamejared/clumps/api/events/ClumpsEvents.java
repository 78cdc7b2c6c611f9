package com.blamejared.clumps.api.events;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Clumps' events: VALUE_EVENT fires when a player picks up a clump of experience orbs. */
public final class ClumpsEvents {
    public static final Bus VALUE_EVENT = new Bus();

    private ClumpsEvents() {
    }

    /** A clump worth value is picked up: the player gets what the handlers leave of it. */
    public static void pickUp(Player player, int value) {
        ValueEvent event = new ValueEvent(player, value);
        VALUE_EVENT.post(event);
        player.giveExperiencePoints(event.getValue());
    }

    public static final class Bus {
        private final List<IEventHandler<Object, ?>> handlers = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public void register(IEventHandler<?, ?> handler) {
            handlers.add((IEventHandler<Object, ?>) handler);
        }

        public void post(Object event) {
            handlers.forEach(handler -> handler.handle(event));
        }
    }
}
