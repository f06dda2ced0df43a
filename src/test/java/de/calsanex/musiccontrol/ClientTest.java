/*
 * Tests two client pieces in the running game from Game. The YouTube login prints an authorization
 * link and then waits for a browser redirect on a local callback port. The cover loader turns an
 * image URI into a registered texture identifier. Each test starts from Game.reset(), so the
 * shared config and the chat log are fresh.
 */
package de.calsanex.musiccontrol;

import static org.junit.jupiter.api.Assertions.*;

import de.calsanex.musiccontrol.client.ImageLoader;
import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.YouTubeManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** YouTube's login and the cover loader. */
class ClientTest {
    /**
     * This is a field initialiser, so reset runs before every test method, because JUnit builds a
     * new instance per method.
     */
    private final MusicControlConfig config = Game.reset();

    /**
     * Plays the browser's part in the redirect: a plain GET to the callback on port 8889 with the
     * given query, returning the page the login answers with.
     */
    private static String callback(String query) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8889/callback?" + query)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void youTubeLoginSendsTheLinkAndKeepsOnlyACodeWithItsState() throws Exception {
        // Without a client ID the login must print nothing, which the empty log confirms.
        YouTubeManager.login();
        assertEquals("", Game.log());
        config.youtubeClientId = "yt-client";
        YouTubeManager.login();
        // Group 1 captures the whole link between angle brackets, and group 2 the state value the
        // callback must send back.
        Matcher link = Pattern.compile("\\[YouTube].*<(https://accounts.google.com/\\S+client_id=yt-client\\S+state=([\\w-]+))>").matcher(Game.log());
        assertTrue(link.find(), Game.log());

        // A wrong state and a missing state are both refused, and neither stores a token.
        assertTrue(callback("code=wrong&state=other").contains("fehlgeschlagen"));
        assertTrue(callback("code=wrong").contains("fehlgeschlagen"));
        assertFalse(YouTubeManager.hasToken());
        assertTrue(callback("code=abc&state=" + link.group(2)).contains("erfolgreich"));
        // The token exchange finishes off the test thread, so the test ticks until the saved
        // config holds the token for code "abc".
        Game.waitFor(() -> MusicControlConfig.load().youtubeAccessToken.equals("TOKEN_abc"));
    }

    @Test
    void imageLoaderRegistersEachReadableImageOnce() throws Exception {
        File png = File.createTempFile("cover", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // load returns a future; get blocks until the image is read and yields the identifier.
        Identifier id = ImageLoader.load(png.toURI().toString()).get();
        Game.type();
        // Registration follows later, so the test ticks until it happens; width 4 proves the
        // texture holds the 4x4 image written above.
        Game.waitFor(() -> Game.MC.getTextureManager().getTexture(id) != null);
        assertEquals(4, ((DynamicTexture) Game.MC.getTextureManager().getTexture(id)).getPixels().getWidth());
        // A second load of the same URI returns the very same Identifier object.
        assertSame(id, ImageLoader.load(png.toURI().toString()).get());

        File text = File.createTempFile("cover", ".png");
        Files.writeString(text.toPath(), "kein Bild");
        // Text under a .png name does not decode, and the future yields null instead of throwing.
        assertNull(ImageLoader.load(text.toURI().toString()).get());
    }
}
