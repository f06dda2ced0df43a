// Stand-in of Spotify's accounts service and web API, its cover host i.scdn.co and the lyrics
// service lrclib.net, for Music Control: one HTTPS server on 127.0.0.1:443 that plays them from a
// catalogue file (stubs/catalog.json). The mod's JVM reaches it through stubs/hosts.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.minecraft.client.main.Main;

/**
 * One HTTPS server answers Spotify's sign-in, token and player calls, its cover images and
 * lrclib's lyric lookup from the catalogue file, with each request routed by path under one
 * class-wide lock. Unlike the real services, it keeps a single playback state that every token
 * steers. Codes and tokens live only in memory.
 */
public final class SpotifyStandIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpsServer server;
    private static JsonObject app;
    private static JsonArray items;
    private static byte[] coverPng;
    /** One-time codes, each bound to "client_id redirect_uri". */
    private static final Map<String, String> codes = new HashMap<>();
    /** Access tokens, each with the refresh token it came from. */
    private static final Map<String, String> accessTokens = new HashMap<>();
    private static final Set<String> refreshTokens = new HashSet<>();
    /** The one playback state: the catalogue index loaded (-1: nothing), progress as of since. */
    private static int index = -1;
    private static boolean playing;
    private static long progressMs;
    private static long since;
    private static int volume = 50;

    private record Reply(int status, String type, byte[] body, String location) {}

    private static final Reply NO_CONTENT = new Reply(204, null, new byte[0], null);

    /** Starts the stand-in, then the stand-in game with the mod; quitting the game ends both. */
    public static void main(String[] args) throws Exception {
        start();
        Main.main(args);
    }

    /**
     * Reads the catalogue named by -Dstandin.catalog and serves it over TLS with the key in the trust
     * store file, which keytool makes first when it is missing.
     */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        JsonObject catalog = JsonParser.parseString(Files.readString(Path.of(System.getProperty("standin.catalog")))).getAsJsonObject();
        app = catalog.getAsJsonObject("app");
        items = catalog.getAsJsonArray("items");
        String store = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (!Files.exists(Path.of(store))) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", store, "-storetype", "PKCS12", "-storepass", password, "-alias", "standin", "-keyalg", "RSA",
                    "-validity", "3650", "-dname", "CN=Music Control stand-in",
                    "-ext", "SAN=dns:accounts.spotify.com,dns:api.spotify.com,dns:i.scdn.co,dns:lrclib.net,dns:localhost").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool fehlgeschlagen");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(store))) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        // Every cover URL gets this same blank 64x64 PNG whatever the id, where the real host
        // serves each item's own image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        coverPng = png.toByteArray();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", SpotifyStandIn::handle);
        server.start();
        System.out.println("Spotify-Stand-in läuft auf https://127.0.0.1:443, App: " + app.get("clientId").getAsString());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Reply reply;
        synchronized (SpotifyStandIn.class) {
            if (path.equals("/authorize")) reply = authorize(query);
            else if (path.equals("/api/token")) reply = token(auth, form(body));
            else if (path.startsWith("/image/")) reply = new Reply(200, "image/png", coverPng, null);
            else if (path.equals("/api/get")) reply = lyrics(query);
            else reply = api(exchange.getRequestMethod() + " " + path, query, auth, body);
        }
        if (reply.location() != null) exchange.getResponseHeaders().set("Location", reply.location());
        if (reply.type() != null) exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    /** The sign-in stand-in: no account, no password; a code for the app's own redirect URI. */
    private static Reply authorize(Map<String, String> query) {
        // Unlike Spotify, no sign-in or consent page is shown: a matching client and redirect URI
        // get a code at once, and any requested scope is ignored.
        String redirect = query.get("redirect_uri");
        if (!app.get("clientId").getAsString().equals(query.get("client_id"))) return json(400, oauthError("invalid_client", "Invalid client"));
        if (!app.get("redirectUri").getAsString().equals(redirect)) return json(400, oauthError("invalid_request", "Invalid redirect URI"));
        String code = newToken();
        codes.put(code, query.get("client_id") + " " + redirect);
        String state = query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : "";
        return new Reply(302, null, new byte[0], redirect + "?code=" + code + state);
    }

    private static Reply token(String auth, Map<String, String> form) {
        String clientId = app.get("clientId").getAsString();
        String basic = Base64.getEncoder().encodeToString((clientId + ":" + app.get("clientSecret").getAsString()).getBytes(StandardCharsets.UTF_8));
        // Only the Basic header is accepted, so Spotify's PKCE exchange, which sends client_id in
        // the form without a secret, fails here.
        if (!("Basic " + basic).equals(auth)) return json(400, oauthError("invalid_client", "Invalid client secret"));
        JsonObject reply = new JsonObject();
        String refresh = form.get("refresh_token");
        if ("authorization_code".equals(form.get("grant_type"))) {
            String boundTo = codes.remove(form.getOrDefault("code", ""));
            if (boundTo == null || !boundTo.equals(clientId + " " + form.get("redirect_uri"))) return json(400, oauthError("invalid_grant", "Invalid authorization code"));
            refresh = newToken();
            refreshTokens.add(refresh);
            reply.addProperty("refresh_token", refresh);
        } else if ("refresh_token".equals(form.get("grant_type")) && refreshTokens.contains(refresh)) {
            accessTokens.values().removeIf(refresh::equals);
        } else {
            return json(400, oauthError("invalid_grant", "Invalid refresh token"));
        }
        String access = newToken();
        accessTokens.put(access, refresh);
        reply.addProperty("access_token", access);
        reply.addProperty("token_type", "Bearer");
        // Though this says one hour, an access token here stays valid until a refresh with its
        // refresh token replaces it. The scope below is fixed, whatever was asked for.
        reply.addProperty("expires_in", 3600);
        reply.addProperty("scope", "user-read-currently-playing user-modify-playback-state user-read-playback-state user-read-private");
        return json(200, reply);
    }

    private static Reply api(String request, Map<String, String> query, String auth, String body) {
        if (auth == null || !accessTokens.containsKey(auth.replaceFirst("^Bearer ", ""))) return json(401, apiError(401, "The access token expired"));
        // The type and offset parameters are ignored: only tracks are matched, by substring over
        // name, artist and album. Results always start at offset 0, and limit has no cap, where
        // Spotify allows at most 50.
        if (request.equals("GET /v1/search")) return search(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("limit", "20")));
        if (request.equals("PUT /v1/me/player/play")) {
            // Only the first of uris is played; context_uri, offset and position_ms are ignored,
            // and there is no queue.
            JsonElement uris = body.isBlank() ? null : JsonParser.parseString(body).getAsJsonObject().get("uris");
            if (uris != null) {
                int found = find(uris.getAsJsonArray().get(0).getAsString());
                if (found < 0) return json(400, apiError(400, "Invalid track uri"));
                load(found);
            } else if (index < 0) {
                load(0);
            }
            setPlaying(true);
            return NO_CONTENT;
        }
        if (request.equals("PUT /v1/me/player/volume")) {
            int percent = Integer.parseInt(query.getOrDefault("volume_percent", "-1"));
            if (percent < 0 || percent > 100) return json(400, apiError(400, "Invalid volume_percent"));
            volume = percent;
            return NO_CONTENT;
        }
        if (index < 0) return request.equals("GET /v1/me/player") ? NO_CONTENT : json(404, apiError(404, "No active device found"));
        switch (request) {
            case "GET /v1/me/player" -> {
                return json(200, playback(query.getOrDefault("additional_types", "")));
            }
            case "PUT /v1/me/player/pause" -> setPlaying(false);
            case "POST /v1/me/player/next" -> load((index + 1) % items.size());
            case "POST /v1/me/player/previous" -> load((index - 1 + items.size()) % items.size());
            default -> {
                return json(404, apiError(404, "Service not found"));
            }
        }
        return NO_CONTENT;
    }

    private static JsonObject playback(String additionalTypes) {
        JsonObject item = items.get(index).getAsJsonObject();
        String type = item.get("type").getAsString();
        JsonObject device = new JsonObject();
        device.addProperty("id", "standin");
        device.addProperty("is_active", true);
        device.addProperty("name", "Music Control Stand-in");
        device.addProperty("volume_percent", volume);
        JsonObject state = new JsonObject();
        state.add("device", device);
        state.addProperty("timestamp", System.currentTimeMillis());
        state.addProperty("progress_ms", progress());
        state.addProperty("is_playing", playing);
        state.addProperty("currently_playing_type", type);
        // Without additional_types an episode is announced, but not sent.
        if (type.equals("track") || additionalTypes.contains(type)) state.add("item", itemJson(item));
        return state;
    }

    private static Reply search(String query, int limit) {
        JsonArray found = new JsonArray();
        String wanted = query.toLowerCase();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (found.size() < limit && item.get("type").getAsString().equals("track")
                    && (text(item, "name") + "\n" + text(item, "artist") + "\n" + text(item, "album")).toLowerCase().contains(wanted)) {
                found.add(itemJson(item));
            }
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("href", "https://api.spotify.com/v1/search");
        paging.add("items", found);
        paging.addProperty("limit", limit);
        paging.addProperty("offset", 0);
        paging.addProperty("total", found.size());
        JsonObject reply = new JsonObject();
        reply.add("tracks", paging);
        return json(200, reply);
    }

    /** lrclib's lookup: name, artist and album must match, the duration within two seconds. */
    private static Reply lyrics(Map<String, String> query) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("lyrics") && text(item, "name").equalsIgnoreCase(query.get("track_name"))
                    && text(item, "artist").equalsIgnoreCase(query.get("artist_name"))
                    && text(item, "album").equalsIgnoreCase(query.get("album_name"))
                    && Math.abs(item.get("durationMs").getAsInt() / 1000.0 - Double.parseDouble(query.getOrDefault("duration", "0"))) <= 2) {
                JsonObject reply = item.getAsJsonObject("lyrics").deepCopy();
                reply.addProperty("trackName", text(item, "name"));
                reply.addProperty("artistName", text(item, "artist"));
                reply.addProperty("albumName", text(item, "album"));
                reply.addProperty("duration", item.get("durationMs").getAsInt() / 1000.0);
                return json(200, reply);
            }
        }
        JsonObject notFound = new JsonObject();
        notFound.addProperty("code", 404);
        notFound.addProperty("name", "TrackNotFound");
        notFound.addProperty("message", "Failed to find specified track");
        return json(404, notFound);
    }

    private static JsonObject itemJson(JsonObject item) {
        String type = item.get("type").getAsString();
        String id = text(item, "id");
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("id", id);
        json.addProperty("name", text(item, "name"));
        json.addProperty("uri", "spotify:" + type + ":" + id);
        json.addProperty("duration_ms", item.get("durationMs").getAsInt());
        JsonObject urls = new JsonObject();
        urls.addProperty("spotify", "https://open.spotify.com/" + type + "/" + id);
        json.add("external_urls", urls);
        JsonObject image = new JsonObject();
        image.addProperty("url", "https://i.scdn.co/image/" + id);
        // Only one 64-pixel image is listed, where Spotify usually lists several sizes.
        image.addProperty("height", 64);
        image.addProperty("width", 64);
        JsonArray images = new JsonArray();
        images.add(image);
        if (type.equals("episode")) {
            json.add("images", images);
            json.add("show", named(text(item, "show")));
            return json;
        }
        JsonArray artists = new JsonArray();
        artists.add(named(text(item, "artist")));
        json.add("artists", artists);
        JsonObject album = named(text(item, "album"));
        album.add("images", images);
        json.add("album", album);
        return json;
    }

    private static int find(String uri) {
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (uri.equals("spotify:" + text(item, "type") + ":" + text(item, "id"))) return i;
        }
        return -1;
    }

    private static void load(int loaded) {
        index = loaded;
        progressMs = 0;
        since = System.currentTimeMillis();
    }

    private static void setPlaying(boolean nowPlaying) {
        progressMs = progress();
        since = System.currentTimeMillis();
        playing = nowPlaying;
    }

    /** Advances with time while playing, up to the item's length. */
    private static int progress() {
        // At the end of an item, progress halts at its length while is_playing stays true, and
        // nothing moves on to the next item as a real player would.
        long elapsed = playing ? System.currentTimeMillis() - since : 0;
        return (int) Math.min(progressMs + elapsed, items.get(index).getAsJsonObject().get("durationMs").getAsInt());
    }

    private static String text(JsonObject item, String key) {
        return item.get(key).getAsString();
    }

    private static JsonObject named(String name) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        return json;
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        return json;
    }

    private static JsonObject apiError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json;
    }

    private static Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }
}
