package net.ralsarel.init;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, read from ralsarel.json in the loader's config folder. A missing file is written with the
 * defaults below, and a field missing from the file keeps its default.
 */
public class ConfigInit {
	public static ConfigInit CONFIG = new ConfigInit();

	public int groupSize = 4;
	/** In ticks. */
	public int invitationTime = 1200;
	public float groupXpBonus = 0.1F;
	public float fullGroupBonus = 0.2F;
	public boolean distributeVanillaXP = true;
	public boolean showGroupHud = true;
	public boolean hideOwnPlayer = false;
	public int hudMaxWidth = 100;
	public float hudScale = 1.0F;
	/** In percent. */
	public int hudOpacity = 100;
	public int hudPosX = 5;
	public int hudPosY = 0;

	public static void init() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve("ralsarel.json");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		try {
			if (Files.exists(path)) {
				CONFIG = gson.fromJson(Files.readString(path), ConfigInit.class);
			} else {
				Files.createDirectories(path.getParent());
				Files.writeString(path, gson.toJson(CONFIG));
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
