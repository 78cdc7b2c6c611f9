package net.fabricmc.loader.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

/**
 * Stand-in for Fabric's loader. launch does what the loader does when the game starts: it finds every fabric.mod.json
 * on the class path, refuses a mod whose dependencies are not loaded, then starts the main entrypoints, then the client
 * ones.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> mods = new HashSet<>();
    private Path configDir = Path.of("config");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    public Path getConfigDir() {
        return configDir;
    }

    /** hostMods: the game and the other mods the host loaded beside those on the class path. */
    public void launch(Path configDir, String... hostMods) throws Exception {
        this.configDir = configDir;
        Collections.addAll(mods, hostMods);
        ClassLoader loader = FabricLoader.class.getClassLoader();
        List<JsonObject> found = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new Gson().fromJson(reader, JsonObject.class);
                found.add(mod);
                mods.add(mod.get("id").getAsString());
            }
        }
        for (JsonObject mod : found) {
            JsonObject depends = mod.has("depends") ? mod.getAsJsonObject("depends") : new JsonObject();
            // Only the presence of each dependency id is checked; Fabric also matches the version
            // ranges given as values and handles breaks.
            for (String dependency : depends.keySet()) {
                if (!isModLoaded(dependency)) {
                    throw new IllegalStateException("Mod " + mod.get("id").getAsString() + " requires " + dependency + ", which is missing");
                }
            }
        }
        for (String kind : List.of("main", "client")) {
            for (JsonObject mod : found) {
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) {
                    continue;
                }
                for (JsonElement entrypoint : entrypoints.getAsJsonArray(kind)) {
                    // Entries are taken as class names built with their no-argument constructor;
                    // Fabric also accepts adapter objects and Class::member references.
                    Object instance = Class.forName(entrypoint.getAsString(), true, loader).getDeclaredConstructor().newInstance();
                    if (kind.equals("main")) {
                        ((ModInitializer) instance).onInitialize();
                    } else {
                        ((ClientModInitializer) instance).onInitializeClient();
                    }
                }
            }
        }
    }
}
