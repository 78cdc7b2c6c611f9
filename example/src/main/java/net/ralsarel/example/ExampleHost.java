/*
 * Runs the mod's server and client from commands read on standard input, one line at a time, until
 * end of input. `run` handles the host commands and treats any other first word as the name of an
 * online player, whose action `playerAction` carries out. Party actions become packets that `send`
 * routes through the client networking for this machine's player and straight into server
 * receiving for every other player. After each line, the messages queued on every online player
 * are printed and cleared. Screens and the HUD are drawn into a recorder, and `print` lays the
 * recorded draws out as text lines sorted by position.
 */
package net.ralsarel.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.blamejared.clumps.api.events.ClumpsEvents;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.libz.api.InventoryTab;
import net.libz.registry.TabRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.ralsarel.network.packet.AcceptInvitePacket;
import net.ralsarel.network.packet.ChangeStarPacket;
import net.ralsarel.network.packet.DeclineInvitePacket;
import net.ralsarel.network.packet.InvitePlayerPacket;
import net.ralsarel.network.packet.KickPlayerPacket;
import net.ralsarel.network.packet.LeaveGroupPacket;
import net.ralsarel.network.packet.PromotePlayerPacket;

/**
 * Plays the game's part, and no more: the stand-in loader starts the mod from its fabric.mod.json, then a server and
 * this machine's client run, driven by lines from standard input. Chat is printed as [NAME] text.
 */
public class ExampleHost {
    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft client = Minecraft.getInstance();

    public static void main(String[] args) throws Exception {
        // The loader is launched with run/config as its config directory and the listed mod ids
        // before `ExampleHost` is built, so the server and client fields are created only after
        // `launch` returns.
        FabricLoader.getInstance().launch(Path.of("run", "config"), "minecraft", "fabric-api", "levelz", "libz", "clumps");
        ExampleHost host = new ExampleHost();
        System.out.println("RalsaRel example host: join NAME, quit NAME, tick [N], NAME /party list|accept|decline,"
                + " NAME invite|accept|decline|kick|promote|star OTHER, NAME leave, NAME health H, NAME xp N, tab, screen,"
                + " click N, hud");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The loop ends at end of input, and blank lines and lines starting with # are skipped
        // without any output.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A `RuntimeException` from a single line, such as a missing word, a bad number or an
            // unknown name, is printed after "!" and the loop goes on. For example, "Bob leave"
            // with no Bob online prints "! no player online named Bob".
            try {
                host.run(line.trim().split("\\s+"));
            } catch (RuntimeException exception) {
                System.out.println("! " + exception.getMessage());
            }
            // Chat is printed after every line, including one whose command failed.
            host.printChat();
        }
    }

    private void run(String[] words) {
        // Any first word that is not a host command is taken as a player name.
        switch (words[0]) {
            case "join" -> {
                // The first join connects this machine's client, and every later join adds a
                // server-only player.
                if (client.player == null) {
                    client.connect(server, words[1]);
                } else {
                    server.getPlayerList().placeNewPlayer(new ServerPlayer(server, words[1]));
                }
            }
            case "quit" -> {
                ServerPlayer player = player(words[1]);
                // Chat is printed before the player leaves, so messages still queued on them are
                // not lost with them.
                printChat();
                if (isLocal(player)) {
                    client.disconnect();
                } else {
                    server.getPlayerList().remove(player);
                }
            }
            case "tick" -> {
                // The count defaults to 1. A count of zero or less runs no ticks but still prints
                // the tick count.
                for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                    server.tickServer();
                }
                System.out.println("tick " + server.getTickCount());
            }
            case "tab" -> {
                client.setScreen(new InventoryScreen(client.player));
                // The inventory screen is opened first, then the first registered tab that shows
                // on it is clicked. If no tab shows there, an exception is thrown.
                TabRegistry.INVENTORY_TABS.stream().filter(tab -> tab.showsOn(InventoryScreen.class)).findFirst()
                        .orElseThrow(() -> new IllegalStateException("no inventory tab")).onClick(client);
                System.out.println("open screen: " + client.screen.getTitle().getString());
            }
            case "screen" -> printScreen();
            case "click" -> {
                // Buttons are numbered from 1, matching the [N] labels from `print`. "click 0"
                // asks for index -1 and throws.
                Button button = client.screen.children().get(Integer.parseInt(words[1]) - 1);
                if (!button.active) {
                    throw new IllegalStateException("button " + words[1] + " is inactive");
                }
                button.onPress();
            }
            case "hud" -> {
                // The in-game GUI is drawn into a fresh recorder and printed with no buttons.
                GuiGraphicsExtractor context = new GuiGraphicsExtractor(Minecraft.GUI_HEIGHT);
                client.gui.render(context);
                print(context.drawn, List.of());
            }
            default -> playerAction(player(words[0]), words);
        }
    }

    private void playerAction(ServerPlayer player, String[] words) {
        // A bare name gives an empty action, which falls to the default case and throws.
        String action = words.length > 1 ? words[1] : "";
        // The rest of the line runs as a command from this player, so "Alice /party list" runs
        // "/party list" as Alice.
        if (action.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(),
                    String.join(" ", List.of(words).subList(1, words.length)));
            return;
        }
        switch (action) {
            case "invite" -> send(player, new InvitePlayerPacket(other(words)));
            case "accept" -> send(player, new AcceptInvitePacket(other(words)));
            // Without a third word the decline carries an empty `Optional`, and with one it
            // carries that player's id.
            case "decline" -> send(player, new DeclineInvitePacket(Optional.ofNullable(words.length > 2 ? other(words) : null)));
            case "leave" -> send(player, new LeaveGroupPacket());
            case "kick" -> send(player, new KickPlayerPacket(other(words)));
            case "promote" -> send(player, new PromotePlayerPacket(other(words)));
            case "star" -> send(player, new ChangeStarPacket(other(words)));
            case "health" -> {
                player.setHealth(Float.parseFloat(words[2]));
                // The game keeps the client's own player in step with the server.
                if (isLocal(player)) {
                    client.player.setHealth(player.getHealth());
                }
            }
            case "xp" -> {
                // After the pickup event, every online player's total is printed, so a party share
                // shows on each member.
                ClumpsEvents.pickUp(player, Integer.parseInt(words[2]));
                server.getPlayerList().getPlayers().forEach(online ->
                        System.out.println(online.getName().getString() + " has " + online.totalExperience + " xp"));
            }
            default -> throw new IllegalArgumentException("unknown action: " + String.join(" ", words));
        }
    }

    /** This machine's player sends through its client; any other player's client is played by the host. */
    private void send(ServerPlayer player, CustomPacketPayload payload) {
        // This machine's player sends through the client. Any other player's payload goes straight
        // into server receiving as if that player had sent it.
        if (isLocal(player)) {
            ClientPlayNetworking.send(payload);
        } else {
            ServerPlayNetworking.receive(player, payload);
        }
    }

    /** Whether the player plays on this machine's client. */
    private boolean isLocal(ServerPlayer player) {
        // Comparing UUIDs gives false while no client player is connected.
        return client.player != null && client.player.getUUID().equals(player.getUUID());
    }

    private UUID other(String[] words) {
        // The third word must name an online player, or `player` throws.
        if (words.length < 3) {
            throw new IllegalArgumentException("name the other player");
        }
        return player(words[2]).getUUID();
    }

    private ServerPlayer player(String name) {
        // The first online player whose name matches exactly is chosen.
        return server.getPlayerList().getPlayers().stream().filter(player -> player.getName().getString().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no player online named " + name));
    }

    private void printChat() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            for (Component message : player.messages) {
                System.out.println("[" + player.getName().getString() + "] " + message.getString());
            }
            // Each player's list is cleared after printing, so no message is printed twice.
            player.messages.clear();
        }
    }

    private void printScreen() {
        if (client.screen == null) {
            System.out.println("no screen is open");
            return;
        }
        GuiGraphicsExtractor context = new GuiGraphicsExtractor(Minecraft.GUI_HEIGHT);
        // The screen renders with the mouse at 0,0 and a partial tick of 0.
        client.screen.render(context, 0, 0, 0);
        print(context.drawn, client.screen.children());
    }

    /** What was drawn, line by line from the top: texts, textures as name(u,v), and buttons as [N] label. */
    private static void print(List<GuiGraphicsExtractor.Drawn> drawn, List<Button> buttons) {
        record Item(float y, float x, String text) {
        }
        List<Item> items = new ArrayList<>();
        for (GuiGraphicsExtractor.Drawn draw : drawn) {
            // A texture prints as its file name without folders or .png, plus its u,v as whole
            // numbers. For example, "textures/gui/icons.png" at u 16, v 0 prints as "<icons
            // 16,0>".
            items.add(new Item(draw.y(), draw.x(), draw.text() != null ? draw.text()
                    : "<" + draw.texture().path().replaceAll(".*/|\\.png", "") + " " + (int) draw.u() + "," + (int) draw.v() + ">"));
        }
        for (int index = 0; index < buttons.size(); index++) {
            Button button = buttons.get(index);
            // Buttons sort at their y plus 6, so a button at y 40 lands on the line of draws at y
            // 46.
            items.add(new Item(button.getY() + 6, button.getX(), "[" + (index + 1) + (button.active ? "] " : " inactive] ")
                    + button.getMessage().getString()));
        }
        // Items are ordered top to bottom, and left to right within one y.
        items.sort(Comparator.comparing(Item::y).thenComparing(Item::x));
        // A run of the same draw on one line is printed once, with its count.
        StringBuilder line = new StringBuilder();
        for (int index = 0; index < items.size(); index++) {
            Item item = items.get(index);
            int run = 1;
            // Only neighbours with the same y and the same text are merged; x is ignored. Three
            // heart draws in a row at y 10 print once with " x3".
            for (; index + 1 < items.size() && items.get(index + 1).y() == item.y() && items.get(index + 1).text().equals(item.text()); index++) {
                run++;
            }
            line.append(line.length() > 0 ? " " : "").append(item.text()).append(run > 1 ? " x" + run : "");
            // A line is flushed when the next item has a different y or the list ends.
            if (index + 1 == items.size() || items.get(index + 1).y() != item.y()) {
                System.out.println(line);
                line.setLength(0);
            }
        }
    }
}
