package net.libz.registry;

import java.util.ArrayList;
import java.util.List;

import net.libz.api.InventoryTab;

/** Stand-in for LibZ's TabRegistry: the tabs mods register for the inventory. */
public final class TabRegistry {
    public static final List<InventoryTab> INVENTORY_TABS = new ArrayList<>();

    private TabRegistry() {
    }

    public static void registerInventoryTab(InventoryTab tab) {
        INVENTORY_TABS.add(tab);
    }
}
