package net.libz.api;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Stand-in for LibZ's InventoryTab: a tab shown on the listed screens, which does something when clicked. */
public class InventoryTab {
    private final Component title;
    private final Identifier texture;
    private final int preferedPos;
    private final List<Class<?>> screenClasses;

    public InventoryTab(Component title, Identifier texture, int preferedPos, Class<?>... screenClasses) {
        this.title = title;
        this.texture = texture;
        this.preferedPos = preferedPos;
        this.screenClasses = List.of(screenClasses);
    }

    public boolean showsOn(Class<?> screenClass) {
        return screenClasses.contains(screenClass);
    }

    public void onClick(Minecraft client) {
    }
}
