/*
 * Shows the setup steps and a dashboard link for the service active when init runs; any value
 * other than "Spotify" gets the YouTube text. The text widget is centered from its measured width,
 * the Website button opens the chosen URL, and Zurück returns to the parent screen.
 */
package de.calsanex.musiccontrol.client.gui;

import de.calsanex.musiccontrol.client.MusicControlConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public class MusicControlTutorialScreen extends Screen {
    private final Screen parent;

    public MusicControlTutorialScreen(Screen parent) {
        super(Component.literal("Anleitung: API Setup"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        String service = MusicControlConfig.getInstance().service;

        String tutorialText;
        String url;

        if (service.equals("Spotify")) {
            // The redirect URIs in these steps must equal the ones the client listens on: 8888 for
            // Spotify, as the settings hint shows, and 8889 for YouTube, as in YouTubeManager.
            tutorialText = "§lSpotify Setup:§r\n" +
                         "1. Gehe auf §bdeveloper.spotify.com§r\n" +
                         "2. Klicke auf 'Create app'\n" +
                         "3. Name & Beschreibung (z.B. 'Music Mod')\n" +
                         "4. §lWICHTIG:§r Trage bei 'Redirect URIs' exakt dies ein:\n" +
                         "   §ehttp://127.0.0.1:8888/callback§r\n" +
                         "5. §lWICHTIG:§r Markiere §ealle§r Spotify SDKs mit einem Haken.\n" +
                         "6. Kopiere Client ID & Secret in die Einstellungen.\n";
            url = "https://developer.spotify.com/dashboard";
        } else {
            tutorialText = "§lYouTube Setup:§r\n" +
                         "1. Gehe zur §bGoogle Cloud Console§r\n" +
                         "2. Erstelle ein neues Projekt\n" +
                         "3. Aktiviere die 'YouTube Data API v3'\n" +
                         "4. Erstelle OAuth-Client-ID (Desktop-App)\n" +
                         "5. §lWICHTIG:§r Weiterleitungs-URI:\n" +
                         "   §ehttp://127.0.0.1:8889/callback§r\n";
            url = "https://console.cloud.google.com/";
        }

        MultiLineTextWidget textWidget = new MultiLineTextWidget(Component.literal(tutorialText), this.font);
        textWidget.setMaxWidth(this.width - 40);
        textWidget.setCentered(true);
        // The width is read after setMaxWidth, so it is the wrapped width; e.g. a 300-wide text
        // with centerX 240 starts at x 90, with its top 80 pixels above center.
        textWidget.setPosition(centerX - (textWidget.getWidth() / 2), centerY - 80);
        this.addRenderableWidget(textWidget);

        // url is fixed when init runs, matching the service read at that time.
        this.addRenderableWidget(Button.builder(Component.literal("🌐 Website öffnen"), b -> Util.getPlatform().openUri(url))
                .bounds(centerX - 100, centerY + 40, 200, 20).build());

        // The parent's own init runs on return, so the settings fields reload from the config.
        this.addRenderableWidget(Button.builder(Component.literal("Zurück"), b -> this.minecraft.setScreenAndShow(parent))
                .bounds(centerX - 100, this.height - 35, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() { return true; }
}
