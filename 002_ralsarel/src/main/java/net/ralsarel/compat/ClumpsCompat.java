package net.ralsarel.compat;

import com.blamejared.clumps.api.events.ClumpsEvents;
import com.blamejared.clumps.api.events.IEventHandler;
import com.blamejared.clumps.api.events.ValueEvent;

import net.minecraft.class_3222;
import net.ralsarel.group.PartyManager;
import net.ralsarel.init.ConfigInit;

public class ClumpsCompat {

    public static void init() {
        ClumpsEvents.VALUE_EVENT.register((IEventHandler) rawEvent -> {
            ValueEvent event = (ValueEvent) rawEvent;
            // The gain is shared only when the config allows it and the player is a class_3222.
            // Otherwise the event passes through untouched.
            if (ConfigInit.CONFIG.distributeVanillaXP
                    && event.getPlayer() instanceof class_3222 serverPlayerEntity
                    && PartyManager.shareVanillaExperience(serverPlayerEntity, event.getValue())) {
                // Zeroed only when the party took the gain, so the collecting player does not also
                // get the full amount.
                event.setValue(0);
            }
            return null;
        });
    }
}
