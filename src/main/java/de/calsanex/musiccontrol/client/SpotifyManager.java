/*
 * Connects the mod to the Spotify Web API. It logs the user in with the authorization-code flow,
 * polls the current playback, fetches lyrics for each new track and exposes playback controls. All
 * state is static and shared with the UI: updateStatus, called from each client tick, throttles
 * itself and refreshes the fields in a background task, and the getters read them. Login starts a
 * short-lived local HTTP server at the redirect address and opens the consent page. When a
 * callback brings a matching state, the code is exchanged for tokens that are saved to config.
 * Play, pause, skip and playTrack run in the background and reset lastUpdate so the next tick
 * polls at once.
 */
package de.calsanex.musiccontrol.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.Desktop;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

import se.michaelthelin.spotify.SpotifyApi;
import se.michaelthelin.spotify.model_objects.IPlaylistItem;
import se.michaelthelin.spotify.model_objects.specification.Episode;
import se.michaelthelin.spotify.model_objects.specification.Track;
import se.michaelthelin.spotify.requests.authorization.authorization_code.AuthorizationCodeRequest;
import se.michaelthelin.spotify.requests.authorization.authorization_code.AuthorizationCodeUriRequest;

public class SpotifyManager {
    /**
     * Must match the redirect URI registered for the client ID; the callback server binds to this
     * host and port.
     */
    private static final URI REDIRECT_URI = URI.create("http://127.0.0.1:8888/callback");
    private static SpotifyApi spotifyApi;
    /**
     * These display fields are written by background tasks and read by the getters; the initial
     * strings show until the first successful poll.
     */
    private static String currentTrackName = "Keine Verbindung";
    private static String currentArtist = "";
    private static String currentAlbum = "";
    private static String coverUrl = "";
    private static String trackUrl = "";
    private static String lyrics = "Lade Songtext...";
    /**
     * ID of the track whose lyrics were last requested, so each track triggers one lyrics fetch.
     */
    private static String lastLyricsTrackId = "";
    private static boolean isPlaying = false;
    private static int progressMs = 0, durationMs = 0;
    private static int currentVolume = 50;
    /**
     * Start time in milliseconds of the last poll; setting it to 0 makes the next updateStatus
     * poll at once.
     */
    private static long lastUpdate = 0;
    /**
     * Non-null while the callback server runs, which turns startCallbackServer into a no-op.
     */
    private static HttpServer server;
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * State value of the pending login; the callback accepts a code only with exactly this value
     * and clears it after use.
     */
    private static String expectedState;

    /**
     * Replaces the API object using the current config; if either credential is empty, spotifyApi
     * becomes null, so hasToken is false and updateStatus returns early.
     */
    public static void rebuildApi() {
        MusicControlConfig config = MusicControlConfig.getInstance();
        if (config.spotifyClientId.isEmpty() || config.spotifyClientSecret.isEmpty()) {
            spotifyApi = null;
            return;
        }
        spotifyApi = new SpotifyApi.Builder()
                .setClientId(config.spotifyClientId)
                .setClientSecret(config.spotifyClientSecret)
                .setRedirectUri(REDIRECT_URI)
                .build();

        // The refresh token is applied only together with a non-empty access token.
        if (!config.spotifyAccessToken.isEmpty()) {
            spotifyApi.setAccessToken(config.spotifyAccessToken);
            spotifyApi.setRefreshToken(config.spotifyRefreshToken);
        }
    }

    public static void login() {
        // Rebuilt in case credentials were entered after startup; if it is still null there is no
        // client ID or secret, and login does nothing.
        if (spotifyApi == null) rebuildApi();
        if (spotifyApi == null) return;

        // 32 random bytes encode to a 43-character URL-safe string, since Base64 without padding
        // is used.
        byte[] stateBytes = new byte[32];
        RANDOM.nextBytes(stateBytes);
        expectedState = Base64.getUrlEncoder().withoutPadding().encodeToString(stateBytes);

        // The server has to be listening before the browser is sent to the consent page, or the
        // redirect could arrive with nothing to receive it.
        startCallbackServer();

        // Asks for read access to playback state and profile and for control of playback;
        // show_dialog makes the consent screen appear even if the app was approved before.
        AuthorizationCodeUriRequest uriRequest = spotifyApi.authorizationCodeUri()
                .scope("user-read-currently-playing,user-modify-playback-state,user-read-playback-state,user-read-private")
                .state(expectedState)
                .show_dialog(true)
                .build();

        try {
            URI uri = uriRequest.execute();
            // Opening the browser is best effort; the chat link below covers a missing desktop API
            // or a failed browse call.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    Desktop.getDesktop().browse(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Zeige Link im Chat
            var player = Minecraft.getInstance().player;
            // Without a player, for example on the title screen, no chat link is sent.
            if (player != null) {
                player.sendSystemMessage(Component.literal("§a[Spotify] §fKlicke hier, falls sich die Seite nicht öffnet: ")
                        .append(Component.literal("§b§n[LINK]")
                                .withStyle(style -> style
                                        .withClickEvent(new ClickEvent.OpenUrl(uri))
                                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Klicken zum Öffnen"))))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startCallbackServer() {
        // Only one server runs at a time; a second login while it runs reuses it, and the callback
        // then checks against the newer state.
        if (server != null) return;
        try {
            // Binds to the host and port of REDIRECT_URI; if that fails, the exception is printed
            // and server stays null.
            server = HttpServer.create(new InetSocketAddress(REDIRECT_URI.getHost(), REDIRECT_URI.getPort()), 0);
            server.createContext("/callback", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                String code = null;
                String state = null;
                if (query != null) {
                    // Values are taken as raw text without URL-decoding; for example,
                    // code=abc&state=xyz gives code abc and state xyz.
                    for (String param : query.split("&")) {
                        if (param.startsWith("code=")) {
                            code = param.substring("code=".length());
                        } else if (param.startsWith("state=")) {
                            state = param.substring("state=".length());
                        }
                    }
                }

                String pendingState = expectedState;
                // A code whose state does not match is dropped, as is any code when no login is
                // pending; a repeated callback after success finds expectedState null and gets the
                // failure page.
                if (code != null && (pendingState == null || !pendingState.equals(state))) {
                    code = null;
                }

                if (code != null) {
                    // Cleared before the exchange so each state value can be used only once.
                    expectedState = null;
                    // Runs on the server thread, so the browser response waits for the token
                    // exchange, and a failed exchange shows the failure page.
                    if (!handleCallback(code)) code = null;
                }

                // Callbacks without a code, such as an error redirect, also get the failure page.
                String response = (code != null)
                        ? "<h1>Login erfolgreich!</h1><p>Du kannst dieses Fenster jetzt schliessen.</p>"
                        : "<h1>Login fehlgeschlagen!</h1>";
                // The length counts characters, which matches the byte count because both pages
                // are plain ASCII.
                exchange.sendResponseHeaders(200, response.length());
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(response.getBytes());
                }

                // Server kurz nach der Antwort beenden
                CompletableFuture.runAsync(() -> {
                    // Gives the response 2 seconds to be delivered, then stops the server and
                    // clears the field so the next login creates a new one.
                    try { Thread.sleep(2000); } catch (InterruptedException ignored) {}
                    if (server != null) {
                        server.stop(0);
                        server = null;
                    }
                });
            });
            // A null executor makes the server handle requests on the thread created by start, one
            // at a time.
            server.setExecutor(null);
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the code for tokens and saves both. lastUpdate = 0 makes the next tick poll at once.
     * Returns false when there is no API or the exchange fails.
     */
    public static boolean handleCallback(String code) {
        if (spotifyApi == null) return false;
        AuthorizationCodeRequest request = spotifyApi.authorizationCode(code).build();
        try {
            var credentials = request.execute();
            spotifyApi.setAccessToken(credentials.getAccessToken());
            spotifyApi.setRefreshToken(credentials.getRefreshToken());

            MusicControlConfig config = MusicControlConfig.getInstance();
            config.spotifyAccessToken = credentials.getAccessToken();
            config.spotifyRefreshToken = credentials.getRefreshToken();
            // Saving the tokens lets rebuildApi restore the login on the next start.
            config.save();

            currentTrackName = "Eingeloggt - Lade Daten...";
            lastUpdate = 0;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void updateStatus() {
        // With no API or no access token there is nothing to poll.
        if (spotifyApi == null || spotifyApi.getAccessToken() == null) return;
        // With ticks roughly every 50 ms, at most one poll starts per 1.5 s; for example, after a
        // poll at 10000 ms, ticks are skipped until 11500.
        if (System.currentTimeMillis() - lastUpdate < 1500) return;
        // Stamped before the request starts, so ticks during a slow request don't start a second
        // one.
        lastUpdate = System.currentTimeMillis();

        CompletableFuture.runAsync(() -> {
            try {
                // Asks for episodes as well as tracks, which the Episode branch below handles.
                var currentContext = spotifyApi.getInformationAboutUsersCurrentPlayback()
                        .additionalTypes("track,episode")
                        .build()
                        .execute();

                if (currentContext != null && currentContext.getItem() != null) {
                    isPlaying = currentContext.getIs_playing();
                    progressMs = currentContext.getProgress_ms();
                    currentVolume = currentContext.getDevice().getVolume_percent();

                    IPlaylistItem item = currentContext.getItem();
                    if (item instanceof Track track) {
                        currentTrackName = track.getName();
                        currentArtist = track.getArtists().length > 0 ? track.getArtists()[0].getName() : "Unbekannt";
                        currentAlbum = track.getAlbum().getName();
                        trackUrl = track.getExternalUrls().get("spotify");
                        durationMs = track.getDurationMs();

                        // Uses the first listed image as the cover; with no images the previous
                        // cover URL is kept.
                        if (track.getAlbum().getImages().length > 0) {
                            coverUrl = track.getAlbum().getImages()[0].getUrl();
                        }

                        // Lyrics are requested only when the track ID changes, not on every poll;
                        // the duration is sent in whole seconds, so 215400 ms becomes 215.
                        if (!track.getId().equals(lastLyricsTrackId)) {
                            lastLyricsTrackId = track.getId();
                            fetchLyrics(currentTrackName, currentArtist, currentAlbum, durationMs / 1000);
                        }
                    } else if (item instanceof Episode episode) {
                        currentTrackName = episode.getName();
                        currentArtist = episode.getShow() != null ? episode.getShow().getName() : "Podcast";
                        currentAlbum = "";
                        trackUrl = episode.getExternalUrls().get("spotify");
                        durationMs = episode.getDurationMs();
                        // Clearing the last lyrics ID makes a return to the previous song fetch
                        // its lyrics again.
                        lyrics = "Kein Text für Podcasts.";
                        lastLyricsTrackId = "";

                        if (episode.getImages().length > 0) {
                            coverUrl = episode.getImages()[0].getUrl();
                        }
                    }
                } else {
                    // With no context or no item, the title, artist, cover, link and playing flag
                    // are reset; album, lyrics, progress, duration and volume keep their last
                    // values.
                    currentTrackName = "Nichts wird abgespielt";
                    currentArtist = "";
                    coverUrl = "";
                    trackUrl = "";
                    isPlaying = false;
                }
            } catch (Exception e) {
                // Any failure, including an expired token, triggers a refresh attempt, so the poll
                // 1.5 s later can use the new token.
                refreshAccessToken();
            }
        });
    }

    /**
     * Queries a public lyrics service by artist, title, album and duration in a background task
     * and stores either the text or a status message in lyrics.
     */
    private static void fetchLyrics(String track, String artist, String album, int duration) {
        // Shown while the request runs.
        lyrics = "Suche Songtext...";
        CompletableFuture.runAsync(() -> {
            try {
                String url = "https://lrclib.net/api/get?artist_name=" + URLEncoder.encode(artist, "UTF-8") +
                        "&track_name=" + URLEncoder.encode(track, "UTF-8") +
                        "&album_name=" + URLEncoder.encode(album, "UTF-8") +
                        "&duration=" + duration;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("User-Agent", "MusicControlMod/2.0 (Minecraft Mod)");

                if (conn.getResponseCode() == 200) {
                    String result;
                    // The \A delimiter makes the Scanner return the whole stream as one token; an
                    // empty body becomes an empty string.
                    try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                        result = s.hasNext() ? s.next() : "";
                    }
                    JsonObject json = JsonParser.parseString(result).getAsJsonObject();

                    // Plain lyrics are preferred; synced lyrics are the fallback with bracketed
                    // timestamps removed, so "[00:12.34] Hello" becomes "Hello".
                    if (json.has("plainLyrics") && !json.get("plainLyrics").isJsonNull()) {
                        lyrics = json.get("plainLyrics").getAsString();
                    } else if (json.has("syncedLyrics") && !json.get("syncedLyrics").isJsonNull()) {
                        lyrics = json.get("syncedLyrics").getAsString().replaceAll("\\[.*?\\]", "").trim();
                    } else {
                        lyrics = "Kein Songtext gefunden.";
                    }
                } else {
                    // Any status other than 200, such as not found, shows this message.
                    lyrics = "Songtext nicht verfügbar.";
                }
            } catch (Exception e) {
                lyrics = "Fehler beim Laden.";
            }
        });
    }

    /**
     * Runs on the caller's thread, which from updateStatus is the background task; without a
     * refresh token it does nothing, and only the access token is replaced and saved while the
     * refresh token stays as is.
     */
    private static void refreshAccessToken() {
        if (spotifyApi == null || spotifyApi.getRefreshToken() == null) return;
        try {
            var credentials = spotifyApi.authorizationCodeRefresh().build().execute();
            spotifyApi.setAccessToken(credentials.getAccessToken());

            MusicControlConfig config = MusicControlConfig.getInstance();
            config.spotifyAccessToken = credentials.getAccessToken();
            config.save();
        } catch (Exception e) {
            System.err.println("Spotify Token Refresh fehlgeschlagen.");
        }
    }

    /**
     * isPlaying is set only after the request succeeds, and lastUpdate 0 makes the next tick poll
     * the real state.
     */
    public static void play() {
        if (!hasToken()) return;
        CompletableFuture.runAsync(() -> {
            try {
                spotifyApi.startResumeUsersPlayback().build().execute();
                isPlaying = true;
                lastUpdate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void pause() {
        if (!hasToken()) return;
        CompletableFuture.runAsync(() -> {
            try {
                spotifyApi.pauseUsersPlayback().build().execute();
                isPlaying = false;
                lastUpdate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * No local fields change here; the forced poll picks up the new track.
     */
    public static void next() {
        if (!hasToken()) return;
        CompletableFuture.runAsync(() -> {
            try {
                spotifyApi.skipUsersPlaybackToNextTrack().build().execute();
                lastUpdate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void previous() {
        if (!hasToken()) return;
        CompletableFuture.runAsync(() -> {
            try {
                spotifyApi.skipUsersPlaybackToPreviousTrack().build().execute();
                lastUpdate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The volume is sent as given; currentVolume changes only on success, and no immediate poll is
     * forced.
     */
    public static void setVolume(int volume) {
        if (!hasToken()) return;
        CompletableFuture.runAsync(() -> {
            try {
                spotifyApi.setVolumeForUsersPlayback(volume).build().execute();
                currentVolume = volume;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns up to 5 matching tracks; without a token or on any error the future completes with
     * an empty list.
     */
    public static CompletableFuture<List<Track>> search(String query) {
        if (!hasToken()) return CompletableFuture.completedFuture(new ArrayList<>());
        return CompletableFuture.supplyAsync(() -> {
            try {
                var paging = spotifyApi.searchTracks(query).limit(5).build().execute();
                return List.of(paging.getItems());
            } catch (Exception e) {
                return new ArrayList<>();
            }
        });
    }

    /**
     * Plays the given URI by sending it as a one-element uris list.
     */
    public static void playTrack(String uri) {
        if (!hasToken()) return;
        CompletableFuture.runAsync(() -> {
            try {
                JsonArray uris = new JsonArray();
                uris.add(uri);
                spotifyApi.startResumeUsersPlayback().uris(uris).build().execute();
                lastUpdate = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Not connected takes priority over cached track text; an empty artist shows only the title,
     * otherwise the text reads "artist - title".
     */
    public static String getDisplayString() {
        if (!hasToken()) return "§cNicht verbunden";
        if (currentArtist.isEmpty()) return currentTrackName;
        return currentArtist + " - " + currentTrackName;
    }

    /**
     * Also requires a non-empty token, while updateStatus checks only for null.
     */
    public static boolean hasToken() {
        return spotifyApi != null && spotifyApi.getAccessToken() != null && !spotifyApi.getAccessToken().isEmpty();
    }

    /**
     * Reads config, not the API object, so it is true as soon as both fields are filled, even
     * before rebuildApi runs.
     */
    public static boolean hasCredentials() {
        MusicControlConfig config = MusicControlConfig.getInstance();
        return !config.spotifyClientId.isEmpty() && !config.spotifyClientSecret.isEmpty();
    }

    public static String getCoverUrl() { return coverUrl; }
    public static String getTrackUrl() { return trackUrl; }
    public static boolean isPlaying() { return isPlaying; }
    public static int getVolume() { return currentVolume; }
    public static String getLyrics() { return lyrics; }
    /**
     * Fraction of the item played at the last poll, for example 60000 of 240000 ms gives 0.25; a
     * duration of zero returns 0 instead of dividing.
     */
    public static float getProgress() {
        if (durationMs <= 0) return 0;
        return (float) progressMs / durationMs;
    }
}
