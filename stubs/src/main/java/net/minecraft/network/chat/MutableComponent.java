package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Minecraft's MutableComponent: literal or translatable text with appended siblings. Translations come
 * from assets/NAMESPACE/lang/en_us.json of every mod on the class path, as the game's language manager loads them.
 */
public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Map<String, String> language;
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(key == null ? text : translate());
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private String translate() {
        Matcher matcher = ARGUMENT.matcher(language().getOrDefault(key, key));
        StringBuilder builder = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                // An index past the last argument gives empty text here, where the game treats it
                // as a format error.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement));
        }
        return matcher.appendTail(builder).toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ClassLoader loader = MutableComponent.class.getClassLoader();
            try {
                // Only mods with a fabric.mod.json on the class path are read, and only for en_us.
                // The game's language manager reads every namespace in the loaded resource packs,
                // the game's own strings included, for the chosen language.
                for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id = read(mod.openStream()).get("id").getAsString();
                    InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                    if (lang != null) {
                        read(lang).entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return language;
    }

    private static JsonObject read(InputStream stream) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }
}
