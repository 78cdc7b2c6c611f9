package net.ralsarel.compat;

import com.blamejared.clumps.api.events.ClumpsEvents;

import net.ralsarel.group.PartyManager;

public class ClumpsCompat {

    public static void init() {
        ClumpsEvents.VALUE_EVENT.register(event -> {
            // The gain is shared only when the config allows it and the player is a ServerPlayer.
            // Otherwise the event passes through untouched.
            if (PartyManager.shareClumpsExperience(event.getPlayer(), event.getValue())) {
                // Zeroed only when the party took the gain, so the collecting player does not also
                // get the full amount.
                event.setValue(0);
            }
            return null;
        });
    }
}
