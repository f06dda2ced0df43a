/*
 * Checks four GUI screens by printing them and pressing their buttons through Game.type: the
 * tutorial reached from the settings, the first-start hint, the password prompt and the music
 * disclaimer. The last three open directly over a settings screen used as parent. Each test can
 * then assert that leaving returns exactly that parent instance.
 */
package de.calsanex.musiccontrol;

import static org.junit.jupiter.api.Assertions.*;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.gui.MusicControlHintScreen;
import de.calsanex.musiccontrol.client.gui.MusicControlSettingsScreen;
import de.calsanex.musiccontrol.client.gui.MusicDisclaimerScreen;
import de.calsanex.musiccontrol.client.gui.PasswordInputScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

/** The tutorial, hint, password and disclaimer screens, their buttons pressed in the stand-in game. */
class ScreensTest {
    private final MusicControlConfig config = Game.reset();
    /**
     * Built with a null parent, it serves only as the screen to return to.
     */
    private final Screen parent = new MusicControlSettingsScreen(null);

    @Test
    void tutorialOpensFromTheSettingsShowsTheStepsAndTheActiveServicesWebsite() {
        Game.type("/musicsettings", "click Anleitung");
        assertTrue(Game.screen().contains("'Redirect URIs' exakt"));
        // The website button opens the page of the service active at that moment. That is Spotify
        // first, then the Google console after switching to YouTube, which is why the console link
        // is the log's last line.
        Game.type("click Website öffnen", "click Zurück", "click YouTube", "click Anleitung", "click Website öffnen");
        assertTrue(Game.log().contains("[Browser] https://developer.spotify.com/dashboard"));
        assertTrue(Game.log().endsWith("[Browser] https://console.cloud.google.com/"));
        Game.type("click Zurück");
        assertTrue(Game.screen().startsWith("== Music Control Einstellungen"));
    }

    @Test
    void hintLeavesOnlyThroughVerstandenWhichSavesTheFlag() {
        config.firstStartHintShown = false;
        Game.MC.setScreenAndShow(new MusicControlHintScreen(parent));
        // Escape does not close the hint; it stays until Verstanden is clicked.
        Game.type("esc");
        assertTrue(Game.screen().startsWith("== Wichtiger Hinweis"));
        assertTrue(Game.screen().contains("Button 113,213: Verstanden"));
        Game.type("click Verstanden");
        assertSame(parent, Game.MC.screen);
        // Verstanden also saves firstStartHintShown, which is read back from disk here.
        assertTrue(MusicControlConfig.load().firstStartHintShown);
    }

    @Test
    void passwordGoesToTheCallbackOnEnterAndBeitretenAbbrechenReturns() {
        List<String> confirmed = new ArrayList<>();
        Game.MC.setScreenAndShow(new PasswordInputScreen(parent, confirmed::add));
        assertTrue(Game.screen().contains(": Passwort erforderlich"));
        // Key 257 is GLFW's Enter, so Enter and the Beitreten button each pass the typed text to
        // the callback once, giving two entries.
        Game.type("type 1 geheim", "key 257", "click Beitreten");
        assertEquals(List.of("geheim", "geheim"), confirmed);
        Game.type("click Abbrechen");
        assertSame(parent, Game.MC.screen);
    }

    @Test
    void disclaimerRunsTheCallbackOnAcceptAndAbbrechenReturns() {
        List<String> accepted = new ArrayList<>();
        Game.MC.setScreenAndShow(new MusicDisclaimerScreen(parent, () -> accepted.add("ja")));
        assertTrue(Game.screen().contains(": Musik Haftungsausschluss"));
        assertTrue(Game.screen().contains("Du hörst auf eigene Gefahr."));
        // Accepting runs the callback exactly once.
        Game.type("click Zustimmen & Verbinden");
        assertEquals(List.of("ja"), accepted);
        Game.type("click Abbrechen");
        assertSame(parent, Game.MC.screen);
    }
}
