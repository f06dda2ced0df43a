/*
 * Drives SpotifyManager through a full sign-in and the player screen against the Spotify service
 * Game starts beside the mod. The first test logs in through the printed link and keeps the tokens
 * in the static tokens array. Later tests reuse those tokens through signIn instead of logging in
 * again. The service keeps one playback state across all tests, so they run in a fixed order and
 * later tests build on what earlier ones played. playback() reads that state directly with the
 * saved token, apart from the mod's own view of it.
 */
package de.calsanex.musiccontrol;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.SpotifyManager;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** SpotifyManager against the Spotify stand-in, signed in as a player would; one playback state, so in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpotifyTest {
    /**
     * Set by the first successful login and shared by every later test instance; the refresh test
     * replaces the access token in place.
     */
    private static String[] tokens;
    private final MusicControlConfig config = Game.reset();

    /** ID and secret saved in the settings, the jukebox clicked, the login button pressed: the printed link. */
    private static String loginLink(String secret) {
        // Ticks until nothing accepts connections on callback port 8888 before the next login is
        // started.
        Game.waitFor(() -> {
            try (Socket callbackServer = new Socket("127.0.0.1", 8888)) {
                return false;
            } catch (IOException closed) {
                return true;
            }
        });
        // Saves ID and secret in the settings, then presses the connect button on the jukebox
        // screen, which prints the authorization link to the log.
        Game.type("/musicsettings", "type 1 musiccontrol-app", "type 2 " + secret, "click Zurück", "use 1 64 -3 jukebox", "click Mit Spotify verbinden");
        // DOTALL with a greedy leading .* makes the match land on the last link in the whole log,
        // not the first.
        Matcher link = Pattern.compile(".*<(https://accounts.spotify.com\\S+)>", Pattern.DOTALL).matcher(Game.log());
        assertTrue(link.find(), Game.log());
        return link.group(1);
    }

    /** What a browser shows after following the URL and its redirects. */
    private static String browse(String url) throws Exception {
        // Redirects are followed, so the authorization page's redirect reaches the local callback
        // and the callback's answer page is returned.
        return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.ALWAYS).build()
                .send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Signed in (the first time through the login), the player screen open. */
    private void signIn() throws Exception {
        // Only the first call really logs in. The wait ends once the refresh token is on disk, and
        // the config fields then hold both tokens.
        if (tokens == null) {
            browse(loginLink("standin-secret"));
            Game.waitFor(() -> !MusicControlConfig.load().spotifyRefreshToken.isEmpty());
            tokens = new String[] {config.spotifyAccessToken, config.spotifyRefreshToken};
            return;
        }
        // Later calls restore the credentials that reset cleared and rebuild the API client before
        // opening the player screen.
        config.spotifyClientId = "musiccontrol-app";
        config.spotifyClientSecret = "standin-secret";
        config.spotifyAccessToken = tokens[0];
        config.spotifyRefreshToken = tokens[1];
        SpotifyManager.rebuildApi();
        Game.type("use 1 64 -3 jukebox");
    }

    /** The stand-in's playback as the service reports it to the saved token; null when it has none. */
    private JsonObject playback() {
        try {
            HttpResponse<String> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("https://api.spotify.com/v1/me/player"))
                    .header("Authorization", "Bearer " + config.spotifyAccessToken).build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 yields null, including a reply without playback.
            return reply.statusCode() == 200 ? JsonParser.parseString(reply.body()).getAsJsonObject() : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String playingId() {
        return playback().getAsJsonObject("item").get("id").getAsString();
    }

    private static void showsOnScreen(String text) {
        Game.waitFor(() -> Game.screen().contains(text));
    }

    @Test
    @Order(1)
    void loginSavesTheTokensAndRebuildsTheOpenScreen() throws Exception {
        String link = loginLink("falsch");
        // A made-up callback with an unknown state fails.
        assertTrue(browse("http://127.0.0.1:8888/callback?code=x&state=falsch").contains("fehlgeschlagen"));
        // The real link fails too, because the token exchange uses the wrong secret "falsch"; no
        // token is saved.
        assertTrue(browse(link).contains("fehlgeschlagen"));
        assertFalse(SpotifyManager.hasToken());
        assertEquals("", MusicControlConfig.load().spotifyAccessToken);

        // signIn now logs in with the right secret.
        signIn();
        assertFalse(MusicControlConfig.load().spotifyAccessToken.isEmpty());
        showsOnScreen("Songs suchen...");
    }

    @Test
    @Order(2)
    void nowPlayingShowsNothingThenTrackWithLyricsThenEpisode() throws Exception {
        signIn();
        // Nothing plays at first; after play, the title, lyrics, volume and colour appear once the
        // screen refreshes.
        showsOnScreen("text 223,85: Nichts wird abgespielt");
        Game.type("click ▶");
        showsOnScreen("text 223,85: Die Gleise - Nachtzug");
        showsOnScreen("Der Zug fährt ab");
        assertTrue(Game.screen().contains("Vol: 50%"));
        assertTrue(Game.screen().contains("#FF1DB954"));
        // Progress must have moved before ⏮ is pressed; it then brings up an episode, for which
        // the screen shows no lyrics.
        Game.waitFor(() -> SpotifyManager.getProgress() > 0);
        Game.type("click ⏮");
        showsOnScreen("Gespräche am Gleis - Folge 1: Am Gleis");
        showsOnScreen("Kein Text für Podcasts.");
    }

    @Test
    @Order(3)
    void lyricsSyncedOnlyWithoutTagsNoneOrNoMatch() throws Exception {
        signIn();
        // Three tracks cover the lyric cases: plain lines shown without "[00:" timestamps, none
        // found, and not available.
        SpotifyManager.playTrack("spotify:track:himmel02");
        showsOnScreen("§7Blau ist der Himmel");
        assertFalse(Game.screen().contains("[00:"));
        SpotifyManager.playTrack("spotify:track:stille03");
        showsOnScreen("Kein Songtext gefunden.");
        SpotifyManager.playTrack("spotify:track:tasten04");
        showsOnScreen("Songtext nicht verfügbar.");
    }

    @Test
    @Order(4)
    void controlsChangeTheServicesPlaybackAndVolumeStaysWithin0To100() throws Exception {
        signIn();
        Game.type("click ⏸");
        // Each control press is checked by polling the service's own playback until it changes.
        Game.waitFor(() -> !playback().get("is_playing").getAsBoolean());
        Game.type("click ▶");
        Game.waitFor(() -> playback().get("is_playing").getAsBoolean());
        String first = playingId();
        Game.type("click ⏭");
        Game.waitFor(() -> !playingId().equals(first));
        Game.type("click ⏮");
        Game.waitFor(() -> playingId().equals(first));

        // Volume is set near a bound first, so one + or - step would leave 0..100; the service
        // must then report exactly 100 and 0.
        SpotifyManager.setVolume(95);
        Game.waitFor(() -> SpotifyManager.getVolume() == 95);
        Game.type("click +");
        Game.waitFor(() -> playback().getAsJsonObject("device").get("volume_percent").getAsInt() == 100);
        SpotifyManager.setVolume(5);
        Game.waitFor(() -> SpotifyManager.getVolume() == 5);
        Game.type("click -");
        Game.waitFor(() -> playback().getAsJsonObject("device").get("volume_percent").getAsInt() == 0);

        // Waits for the mod's track URL to catch up with the current track before the open button
        // writes it to the log.
        Game.waitFor(() -> SpotifyManager.getTrackUrl().endsWith(first));
        Game.type("click In Spotify öffnen");
        assertTrue(Game.log().endsWith("[Browser] https://open.spotify.com/track/" + first));
    }

    @Test
    @Order(5)
    void searchShowsAtMostFiveResultsAndAClickPlaysOne() throws Exception {
        signIn();
        // Typing into field 1 searches; the test waits for the result at y 142, then counts
        // exactly five buttons at x 233.
        Game.type("type 1 gle");
        showsOnScreen("Button 233,142: Kompass - Fernweh");
        String screen = Game.screen();
        assertTrue(screen.contains("[gle]"));
        assertEquals(5, screen.split("Button 233,").length - 1);
        Game.type("click Kompass - Fernweh");
        // Clicking a result plays that track, here the one with id kompass06.
        Game.waitFor(() -> playingId().equals("kompass06"));
    }

    @Test
    @Order(6)
    void anAccessTokenTheServiceNoLongerKnowsIsRefreshedAndSaved() throws Exception {
        signIn();
        // The token is replaced with one the service does not know; the mod must refresh it, use
        // the new one and save it to disk.
        config.spotifyAccessToken = "abgelaufen";
        SpotifyManager.rebuildApi();
        Game.waitFor(() -> !config.spotifyAccessToken.equals("abgelaufen") && playback() != null
                && MusicControlConfig.load().spotifyAccessToken.equals(config.spotifyAccessToken));
        // Keeps the refreshed token so that any later signIn uses the current one.
        tokens[0] = config.spotifyAccessToken;
    }
}
