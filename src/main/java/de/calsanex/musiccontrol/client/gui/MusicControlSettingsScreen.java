/*
 * Edits the client ID and secret of the service selected in MusicControlConfig, and switches that
 * service. init creates both fields filled with the active service's stored values. saveValues
 * writes them back to that same service, saves the config and calls SpotifyManager.rebuildApi.
 * Values are saved on Speichern, on Zurück, on each service switch and in removed, so typed text
 * is kept when the screen is left or replaced.
 */
package de.calsanex.musiccontrol.client.gui;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.SpotifyManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MusicControlSettingsScreen extends Screen {
    private final Screen parent;
    private EditBox clientIdField;
    private EditBox clientSecretField;

    public MusicControlSettingsScreen(Screen parent) {
        super(Component.literal("Music Control Einstellungen"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        MusicControlConfig config = MusicControlConfig.getInstance();

        // Service-Toggle (Spotify / YouTube)
        this.addRenderableWidget(Button.builder(Component.literal("Spotify " + (config.service.equals("Spotify") ? "§a[AKTIV]" : "")), b -> {
            // Choosing a service saves the typed values and the service immediately and rebuilds
            // the screen, so the fields reload with that service's stored values.
            this.saveValues();
            // saveValues runs before the switch because it stores the fields under the current
            // service; switching first would write the Spotify text into the YouTube keys.
            config.service = "Spotify";
            config.save();
            this.rebuildUI();
        }).bounds(centerX - 105, 40, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("YouTube " + (config.service.equals("YouTube") ? "§a[AKTIV]" : "")), b -> {
            this.saveValues();
            config.service = "YouTube";
            config.save();
            this.rebuildUI();
        }).bounds(centerX + 5, 40, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Anleitung"), b -> this.minecraft.setScreenAndShow(new MusicControlTutorialScreen(this)))
                .bounds(5, 5, 80, 20).build());

        // Textfelder
        clientIdField = new EditBox(this.font, centerX - 100, centerY - 20, 200, 20, Component.literal(""));
        // Both fields accept at most 256 characters.
        clientIdField.setMaxLength(256);
        
        clientSecretField = new EditBox(this.font, centerX - 100, centerY + 20, 200, 20, Component.literal(""));
        clientSecretField.setMaxLength(256);

        // Any service other than "Spotify" loads the YouTube values, matching the branch in
        // saveValues.
        if (config.service.equals("Spotify")) {
            clientIdField.setValue(config.spotifyClientId);
            clientIdField.setSuggestion("Spotify Client ID...");
            clientSecretField.setValue(config.spotifyClientSecret);
            clientSecretField.setSuggestion("Spotify Client Secret...");
        } else {
            clientIdField.setValue(config.youtubeClientId);
            clientIdField.setSuggestion("YouTube Client ID...");
            clientSecretField.setValue(config.youtubeClientSecret);
            clientSecretField.setSuggestion("YouTube Client Secret...");
        }

        this.addRenderableWidget(clientIdField);
        this.addRenderableWidget(clientSecretField);

        this.addRenderableWidget(Button.builder(Component.literal("§aSpeichern"), b -> {
            this.saveValues();
            // The label confirms the save and reverts to Speichern on the next rebuild.
            b.setMessage(Component.literal("§2Gespeichert!"));
        }).bounds(centerX - 100, this.height - 65, 200, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Zurück"), b -> {
            // removed saves again when the parent is shown, writing the same values.
            this.saveValues();
            this.minecraft.setScreenAndShow(parent);
        }).bounds(centerX - 100, this.height - 40, 200, 20).build());
    }

    private void saveValues() {
        MusicControlConfig config = MusicControlConfig.getInstance();
        if (config.service.equals("Spotify")) {
            config.spotifyClientId = clientIdField.getValue();
            config.spotifyClientSecret = clientSecretField.getValue();
        } else {
            config.youtubeClientId = clientIdField.getValue();
            config.youtubeClientSecret = clientSecretField.getValue();
        }
        config.save();
        // Runs after every save, including when only the YouTube values changed.
        SpotifyManager.rebuildApi();
    }

    private void rebuildUI() {
        this.clearWidgets();
        this.init();
    }

    @Override
    public void removed() {
        // Minecraft calls removed when this screen is replaced, also by the tutorial screen, so
        // typed values are stored and reloaded by the next init.
        this.saveValues();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        
        MusicControlConfig config = MusicControlConfig.getInstance();
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Each label appears only while its field is empty, just above the box.
        if (clientIdField.getValue().isEmpty()) graphics.text(this.font, "§7" + config.service + " Client ID:", centerX - 100, centerY - 32, 0xFFAAAAAA);
        if (clientSecretField.getValue().isEmpty()) graphics.text(this.font, "§7" + config.service + " Client Secret:", centerX - 100, centerY + 8, 0xFFAAAAAA);

        if (config.service.equals("Spotify")) {
            // Shown only for Spotify; it must match the redirect URI in the Spotify tutorial text.
            graphics.centeredText(this.font, "§8Redirect URI: http://127.0.0.1:8888/callback", centerX, centerY + 50, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() { return true; }
}
