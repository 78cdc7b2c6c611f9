package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's inventory screen, on which inventory tabs show. */
public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        super(Component.literal("Inventory"));
    }
}
