/*
 * Holds all user settings as public fields and persists them as pretty-printed JSON in
 * musiccontrol.json in the Fabric config directory. getInstance lazily loads one shared instance
 * that the rest of the mod reads and changes directly. Changes reach the file only when save is
 * called. A missing file is created with default values. An unreadable or empty file yields
 * defaults in memory without being rewritten.
 */
package de.calsanex.musiccontrol.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class MusicControlConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "musiccontrol.json");

    // --- Allgemeine Einstellungen ---
    public String service = "Spotify";

    // --- Spotify ---
    public String spotifyClientId = "";
    public String spotifyClientSecret = "";
    /**
     * Empty means there is no login; rebuildApi applies stored tokens only when this is non-empty.
     */
    public String spotifyAccessToken = "";
    public String spotifyRefreshToken = "";

    // --- YouTube ---
    public String youtubeClientId = "";
    public String youtubeClientSecret = "";
    public String youtubeAccessToken = "";
    public String youtubeRefreshToken = "";
    public String youtubeApiKey = "";

    // --- Symmetrie ---
    public boolean symmetryMode = false;

    // --- Erster Start ---
    public boolean firstStartHintShown = false;

    /**
     * Set only by getInstance; load does not store its result here, so calling load directly
     * returns a separate copy.
     */
    private static MusicControlConfig instance;

    public static MusicControlConfig getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    public static MusicControlConfig load() {
        if (!CONFIG_FILE.exists()) {
            System.out.println("Music Control: Keine Config gefunden, erstelle neue.");
            MusicControlConfig config = new MusicControlConfig();
            config.save();
            return config;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            // Because the class has a no-argument constructor, Gson runs it first, so keys missing
            // from the file keep their declared defaults.
            MusicControlConfig config = GSON.fromJson(reader, MusicControlConfig.class);
            // fromJson yields null for an empty file, which falls through to the defaults below.
            if (config != null) {
                System.out.println("Music Control: Config geladen! ClientID=" + config.spotifyClientId);
                return config;
            }
        } catch (Exception e) {
            System.err.println("Music Control: Fehler beim Laden der Config!");
            e.printStackTrace();
        }

        // These defaults are not saved, so the unreadable file stays in place until the next save
        // overwrites it.
        return new MusicControlConfig();
    }

    public void save() {
        // Rewrites the whole file from every field of this instance, including secrets and tokens.
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(this, writer);
            System.out.println("Music Control: Config gespeichert! Service=" + service);
        } catch (IOException e) {
            System.err.println("Music Control: Fehler beim Speichern der Config!");
            e.printStackTrace();
        }
    }
}
