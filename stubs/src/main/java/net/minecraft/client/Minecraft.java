package net.minecraft.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's client: this machine's one client, its player, level, font, HUD and open screen. */
public class Minecraft {
    /**
     * The game sizes each screen from its window and GUI scale, but here every screen is
     * initialised at this fixed 320 by 240.
     */
    public static final int GUI_WIDTH = 320;
    public static final int GUI_HEIGHT = 240;
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** Joins the server as NAME, which places the player on the server's list. */
    public ServerPlayer connect(MinecraftServer server, String name) {
        ServerPlayer serverPlayer = new ServerPlayer(server, name);
        player = new LocalPlayer(serverPlayer.getUUID(), name);
        level = new ClientLevel(player);
        connection = new ClientPacketListener(serverPlayer);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return serverPlayer;
    }

    public void disconnect() {
        ServerPlayer serverPlayer = connection.getServerPlayer();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        serverPlayer.level().getServer().getPlayerList().remove(serverPlayer);
        setScreen(null);
        player = null;
        level = null;
        connection = null;
    }
}
