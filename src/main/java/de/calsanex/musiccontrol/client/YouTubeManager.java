/*
 * Runs the YouTube OAuth browser login. login builds a Google authorization URL with a fresh
 * random state and starts a loopback HTTP server on port 8889. It then opens the URL in the
 * browser and posts a clickable chat link as a fallback. The /callback handler accepts the code
 * only if the returned state matches expectedState, answers with a short HTML page, stores the
 * result in MusicControlConfig and shuts the server down shortly after. The static server and
 * expectedState are shared between login and the handler thread; hasToken and hasCredentials only
 * read the config.
 */
package de.calsanex.musiccontrol.client;

import com.sun.net.httpserver.HttpServer;

import java.awt.Desktop;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

public class YouTubeManager {
    private static final String AUTH_URL = "https://accounts.google.com/o/oauth2/v2/auth";
    /**
     * Must equal the redirect URI registered for the OAuth client and the port the callback server
     * binds; the tutorial screen gives users this same address.
     */
    private static final String REDIRECT_URI = "http://127.0.0.1:8889/callback"; // Anderer Port als Spotify
    private static HttpServer server;
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Written by login and read and cleared on the HTTP handler thread, hence volatile; while it
     * is null every callback is rejected.
     */
    private static volatile String expectedState;

    /**
     * 32 random bytes in unpadded URL-safe Base64 give 43 characters (256 bits at 6 bits per
     * character, rounded up). They are only letters, digits, '-' and '_', so URL encoding and the
     * server's decoded query leave the state unchanged.
     */
    private static String newState() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static void login() {
        MusicControlConfig config = MusicControlConfig.getInstance();
        // Only the ID is needed for the browser step; unlike hasCredentials, the secret is not
        // checked here.
        if (config.youtubeClientId.isEmpty()) {
            System.err.println("Music Control: YouTube Client ID fehlt!");
            return;
        }

        String state = newState();
        // Each call replaces the previous state, so only the page from the latest login can
        // succeed.
        expectedState = state;

        startCallbackServer();

        String url = AUTH_URL + "?client_id=" + config.youtubeClientId +
                "&redirect_uri=" + URLEncoder.encode(REDIRECT_URI, StandardCharsets.UTF_8) +
                "&response_type=code" +
                "&scope=" + URLEncoder.encode("https://www.googleapis.com/auth/youtube.force-ssl", StandardCharsets.UTF_8) +
                "&access_type=offline" +
                "&prompt=consent" +
                "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);

        try {
            URI uri = URI.create(url);
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    Desktop.getDesktop().browse(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sent whenever a player exists, even if the browser opened, so the link stays
            // available in chat.
            var player = Minecraft.getInstance().player;
            if (player != null) {
                player.sendSystemMessage(Component.literal("§e[YouTube] §fKlicke hier, falls sich die Seite nicht öffnet: ")
                    .append(Component.literal("§b§n[LINK]").withStyle(style -> style
                        .withClickEvent(new ClickEvent.OpenUrl(uri))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Klicken zum Öffnen")))
                    )));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startCallbackServer() {
        // Reuses a server still bound from an earlier login; server is reset to null only by the
        // delayed stop below.
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8889), 0);
            server.createContext("/callback", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                String code = null;
                String receivedState = null;
                if (query != null) {
                    // Keeps the first code and the first state parameter and ignores later
                    // duplicates, e.g. "code=abc&state=xyz" gives "abc" and "xyz".
                    for (String param : query.split("&")) {
                        if (code == null && param.startsWith("code=")) {
                            code = param.split("=")[1];
                        } else if (receivedState == null && param.startsWith("state=")) {
                            receivedState = param.substring("state=".length());
                        }
                    }
                }

                // Read once into a local, so the null check and the comparison see the same value
                // even if login replaces it meanwhile.
                String stateToCheck = expectedState;
                // A missing or mismatching state discards the code, so the page reports failure
                // and nothing is stored; clearing expectedState on success makes a repeated
                // request fail.
                if (stateToCheck == null || receivedState == null
                        || !MessageDigest.isEqual(stateToCheck.getBytes(StandardCharsets.UTF_8),
                                receivedState.getBytes(StandardCharsets.UTF_8))) {
                    code = null;
                } else {
                    expectedState = null;
                }

                String response = code != null ? 
                    "<h1>YouTube Login erfolgreich!</h1><p>Du kannst das Fenster schliessen.</p>" : 
                    "<h1>Login fehlgeschlagen!</h1>";

                exchange.sendResponseHeaders(200, response.length());
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(response.getBytes());
                }

                if (code != null) {
                    // Der Autorisierungscode wird vorerst direkt als Token gespeichert
                    MusicControlConfig config = MusicControlConfig.getInstance();
                    config.youtubeAccessToken = "TOKEN_" + code;
                    config.save();
                }

                // Every callback, successful or not, stops the server after two seconds on a
                // background thread. Another attempt then needs a new login, which binds port 8889
                // again.
                CompletableFuture.runAsync(() -> {
                    try { Thread.sleep(2000); } catch (InterruptedException ignored) {}
                    if (server != null) {
                        server.stop(0);
                        server = null;
                    }
                });
            });
            server.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasToken() {
        return !MusicControlConfig.getInstance().youtubeAccessToken.isEmpty();
    }

    /**
     * Requires both ID and secret, whereas login checks only the ID.
     */
    public static boolean hasCredentials() {
        return !MusicControlConfig.getInstance().youtubeClientId.isEmpty() && 
               !MusicControlConfig.getInstance().youtubeClientSecret.isEmpty();
    }

    public static void playPause() {
        System.out.println("Music Control: YouTube Play/Pause getriggert");
    }
}
