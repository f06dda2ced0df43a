/*
 * Sends media-key presses to the operating system through one AWT Robot that is created when the
 * class loads. Each public method maps to one key code. If the Robot could not be created, every
 * call does nothing.
 */
package de.calsanex.musiccontrol;

import java.awt.AWTException;
import java.awt.Robot;

public class MediaController {
    private static Robot robot;

    // Virtuelle Tastencodes der Medientasten
    private static final int VK_MEDIA_NEXT_TRACK = 0xB0;
    private static final int VK_MEDIA_PREV_TRACK = 0xB1;
    private static final int VK_MEDIA_PLAY_PAUSE = 0xB3;

    static {
        try {
            robot = new Robot();
        } catch (AWTException e) {
            System.err.println("[Music Control] Robot konnte nicht initialisiert werden.");
        }
    }

    public static void playPause() { simulateKey(VK_MEDIA_PLAY_PAUSE); }
    public static void nextTrack() { simulateKey(VK_MEDIA_NEXT_TRACK); }
    public static void previousTrack() { simulateKey(VK_MEDIA_PREV_TRACK); }

    /**
     * Presses and then releases the key so it counts as one keystroke; an IllegalArgumentException
     * for a rejected code is swallowed.
     */
    private static void simulateKey(int keyCode) {
        if (robot != null) {
            try {
                robot.keyPress(keyCode);
                robot.keyRelease(keyCode);
            } catch (IllegalArgumentException e) {
                // Ignorieren
            }
        }
    }
}
