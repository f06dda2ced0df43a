package de.calsanex.musiccontrol;

import static org.junit.jupiter.api.Assertions.fail;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.SpotifyManager;
import de.calsanex.musiccontrol.network.ClientNetworkHandler;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import stubs.SpotifyStandIn;

/**
 * Drives the stand-in game with the mod, beside the Spotify stand-in, as a player would: typed
 * lines, ticks, the printed screen.
 */
final class Game {
    static final Minecraft MC = start();

    private static Minecraft start() {
        try {
            SpotifyStandIn.start();
            Main.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Minecraft.getInstance();
    }

    /** Default settings (the hint already seen), no screen, no plugin, in a world, an empty log. */
    static MusicControlConfig reset() {
        MusicControlConfig config = MusicControlConfig.getInstance();
        try {
            for (Field field : MusicControlConfig.class.getFields()) field.set(config, field.get(new MusicControlConfig()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        config.firstStartHintShown = true;
        config.save();
        SpotifyManager.rebuildApi();
        ClientNetworkHandler.reset();
        MC.setScreenAndShow(null);
        if (MC.player == null) type("join");
        MC.log.clear();
        return config;
    }

    /** Client ID, secret and a token that no service knows. */
    static void withToken(MusicControlConfig config) {
        config.spotifyClientId = "id";
        config.spotifyClientSecret = "secret";
        config.spotifyAccessToken = "token";
        SpotifyManager.rebuildApi();
    }

    /** Each line as typed into the game, with two ticks after it. */
    static void type(String... lines) {
        for (String line : lines) {
            Main.handle(line);
            Main.tick();
            Main.tick();
        }
    }

    static String screen() {
        return Main.describeScreen();
    }

    static String log() {
        return String.join("\n", MC.log);
    }

    /** Ticks until done, ten seconds at most. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Zeit abgelaufen:\n" + log() + "\n" + screen());
            Main.tick();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
