/*
 * Exercises the mod in the game started by Game: registrations and config loading, the first-start
 * hint, the settings screen, the symmetry command, jukebox clicks and the player screen with and
 * without the server plugin. Tests act through typed lines such as "use x y z block", "click
 * label", "type n text" and "/command". They check the printed screen, the chat log and the config
 * as reread from disk with MusicControlConfig.load(). Game.reset() per instance clears state and
 * rejoins a world if the player has left.
 */
package de.calsanex.musiccontrol;

import static org.junit.jupiter.api.Assertions.*;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.network.AudioStreamer;
import de.calsanex.musiccontrol.network.ClientNetworkHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod as the stand-in game starts it: its registrations, commands, jukebox click and player screen. */
class MusiccontrolTest {
    /**
     * Runs once per test, since JUnit creates a new instance for each method.
     */
    private final MusicControlConfig config = Game.reset();

    @Test
    void startRegistersAllAndTheConfigFallsBackToDefaults() throws Exception {
        // The mod's start must have added a listener to each of these events and registered the
        // codec of the plugin-check payload.
        assertFalse(ClientTickEvents.END_CLIENT_TICK.listeners().isEmpty());
        assertFalse(ClientPlayConnectionEvents.DISCONNECT.listeners().isEmpty());
        assertFalse(UseBlockCallback.EVENT.listeners().isEmpty());
        assertNotNull(PayloadTypeRegistry.clientboundPlay().codec(ClientNetworkHandler.PLUGIN_CHECK_ID));
        // The player's packet listener passes packets on to ClientPlayNetworking.deliver, so
        // streaming to it runs the client's receiving side; the test only requires that nothing
        // throws.
        ServerPlayer player = new ServerPlayer(new ServerGamePacketListenerImpl(ClientPlayNetworking::deliver));
        assertDoesNotThrow(() -> AudioStreamer.streamAudioToPlayers(List.of(player), new byte[] {1, 2}));

        Path file = Path.of("config/musiccontrol.json");
        // Deleting the file forces load into its fallback, which must write the defaults back,
        // with the hint flag false.
        Files.delete(file);
        assertEquals("Spotify", MusicControlConfig.load().service);
        assertTrue(Files.readString(file).contains("\"firstStartHintShown\": false"));
        // A file with a single key keeps that key and gives every other field its default value.
        Files.writeString(file, "{\"service\": \"YouTube\"}");
        MusicControlConfig partial = MusicControlConfig.load();
        assertEquals("YouTube", partial.service);
        assertEquals("", partial.spotifyClientId);
        // An empty file is handled like a missing one and yields the default service.
        Files.writeString(file, "");
        assertEquals("Spotify", MusicControlConfig.load().service);
    }

    @Test
    void firstStartHintComesBeforeTheFirstScreenOnly() {
        // The hint replaces the first screen until Verstanden is clicked; after that the player
        // and settings screens open directly.
        config.firstStartHintShown = false;
        Game.type("use 1 64 -3 jukebox");
        assertTrue(Game.screen().startsWith("== Wichtiger Hinweis"));
        Game.type("click Verstanden");
        assertTrue(Game.screen().startsWith("== Music Control Pro"));
        Game.type("/musicsettings");
        assertTrue(Game.screen().startsWith("== Music Control Einstellungen"));
    }

    @Test
    void settingsStoreIdAndSecretUnderTheActiveService() {
        Game.type("/musicsettings");
        assertTrue(Game.screen().startsWith("== Music Control Einstellungen"));
        // Field 1 holds the client ID and field 2 the secret of whichever service is active.
        Game.type("type 1 spotify-id", "type 2 spotify-secret", "click Speichern");
        assertEquals("spotify-id", MusicControlConfig.load().spotifyClientId);
        // Switching service first saves the fields under the previous service, so "neues-secret"
        // ends up in spotifyClientSecret while the YouTube fields show empty.
        Game.type("type 2 neues-secret", "click YouTube");
        assertEquals("YouTube", MusicControlConfig.load().service);
        assertTrue(Game.screen().contains("[] YouTube Client ID..."));
        // Zurück saves the YouTube values and closes the screen.
        Game.type("type 1 yt-id", "type 2 yt-secret", "click Zurück");
        assertNull(Game.MC.screen);
        MusicControlConfig saved = MusicControlConfig.load();
        assertEquals("yt-id yt-secret neues-secret", saved.youtubeClientId + " " + saved.youtubeClientSecret + " " + saved.spotifyClientSecret);
        // Switching back to Spotify loads its saved ID into field 1 again.
        Game.type("/musicsettings", "click Spotify");
        assertTrue(Game.screen().contains("[spotify-id]"));
    }

    @Test
    void symmetryTogglesSavesAndCentresTheCursorWhenSwitchedOn() {
        // x and y are one-element arrays because GLFW's cursor query writes its results into them.
        long window = Game.MC.getWindow().handle();
        double[] x = new double[1];
        double[] y = new double[1];
        Game.type("/Symmetrie");
        assertTrue(MusicControlConfig.load().symmetryMode);
        assertTrue(Game.log().contains("Modus §aaktiviert"));
        GLFW.glfwGetCursorPos(window, x, y);
        // Switching on moves the cursor to 427,240, allowing one pixel of tolerance.
        assertArrayEquals(new double[] {427, 240}, new double[] {x[0], y[0]}, 1);

        // The cursor is moved away first, so the check below proves that switching off leaves it
        // in place.
        GLFW.glfwSetCursorPos(window, 10, 20);
        Game.type("/Symmetrie");
        assertFalse(MusicControlConfig.load().symmetryMode);
        assertTrue(Game.log().contains("Modus §cdeaktiviert"));
        GLFW.glfwGetCursorPos(window, x, y);
        assertArrayEquals(new double[] {10, 20}, new double[] {x[0], y[0]}, 1);
    }

    @Test
    void jukeboxOpensThePlayerScreenOtherBlocksPass() {
        // The log reports each block's interaction result: stone passes on to the game, while
        // jukebox returns SUCCESS and opens the player screen.
        Game.type("use 1 64 -3 stone");
        assertTrue(Game.log().contains("stone: PASS"));
        assertNull(Game.MC.screen);
        Game.type("use 1 64 -3 jukebox");
        assertTrue(Game.log().contains("jukebox: SUCCESS"));
        assertTrue(Game.screen().contains("Mit Spotify verbinden"));
    }

    @Test
    void playerScreenForYouTubeWithoutAndWithToken() {
        config.service = "YouTube";
        Game.type("use 1 64 -3 jukebox");
        assertTrue(Game.screen().contains("YouTube (Coming Soon)"));
        // The token is set without reopening the screen, and the next print already shows the
        // layout with play and skip buttons.
        config.youtubeAccessToken = "token";
        String screen = Game.screen();
        assertTrue(screen.contains("YouTube Music (Coming Soon)"));
        assertTrue(screen.contains("▶") && screen.contains("⏭"));
    }

    @Test
    void jamButtonsComeWithThePluginAndSendTheirCommands() {
        Game.withToken(config);
        // Until the server reports the plugin, the jam buttons are absent.
        Game.type("use 10 64 -3 jukebox");
        assertFalse(Game.screen().contains("Claim Jukebox"));
        // "plugin" announces the server plugin; after reopening, Claim Jukebox sends /jam claim
        // with the jukebox's coordinates.
        Game.type("plugin", "use 10 64 -3 jukebox", "click Claim Jukebox");
        assertTrue(Game.log().contains("[An Server] /jam claim 10 64 -3"));
        assertTrue(Game.screen().contains("Geclaimed"));
        Game.type("click Join Jam");
        assertTrue(Game.screen().startsWith("== Musik Haftungsausschluss"));
        // Abbrechen leaves the disclaimer without sending anything; only accepting sends /jam join
        // and closes the screen.
        Game.type("click Abbrechen", "click Join Jam", "click Zustimmen & Verbinden");
        assertTrue(Game.log().contains("[An Server] /jam join 10 64 -3"));
        assertNull(Game.MC.screen);

        // Leaving and rejoining drops the plugin state, so the jam buttons disappear again.
        Game.type("leave", "join", "use 10 64 -3 jukebox");
        assertFalse(Game.screen().contains("Join Jam"));
    }
}
