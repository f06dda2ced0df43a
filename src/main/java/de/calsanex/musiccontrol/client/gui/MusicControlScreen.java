/*
 * Main music screen for a jukebox position. init picks one of three layouts from the configured
 * service and whether that service has a token: the Spotify player, the YouTube playback row, or a
 * login button. The Schließen and gear buttons are added in every case. extractRenderState polls
 * the token each frame, rebuilds the widgets through clearWidgets and init when it changes, and
 * for Spotify draws cover, track text, progress, lyrics and volume. searchQuery and searchResults
 * are fields so they survive those rebuilds.
 */
package de.calsanex.musiccontrol.client.gui;

import de.calsanex.musiccontrol.client.ImageLoader;
import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.SpotifyManager;
import de.calsanex.musiccontrol.client.YouTubeManager;
import de.calsanex.musiccontrol.network.ClientNetworkHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import se.michaelthelin.spotify.model_objects.specification.Track;

public class MusicControlScreen extends Screen {
    /**
     * Cover texture set asynchronously by ImageLoader; drawn once it is non-null.
     */
    private Identifier currentCoverId = null;
    /**
     * URL the current cover was requested for, so each new URL is loaded once rather than every
     * frame.
     */
    private String lastCoverUrl = "";
    /**
     * Login state seen at the last init, compared every frame to notice a login finished in the
     * browser.
     */
    private boolean wasLoggedIn = false;
    private List<Track> searchResults = new ArrayList<>();
    private String searchQuery = "";
    /**
     * May be null; the jam buttons then do nothing.
     */
    private final BlockPos jukeboxPos;

    public MusicControlScreen(BlockPos pos) {
        super(Component.literal("Music Control Pro"));
        this.jukeboxPos = pos;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Beim Öffnen sofort Key-Check prüfen
        MusicControlConfig config = MusicControlConfig.getInstance();
        boolean isSpotify = config.service.equals("Spotify");
        this.wasLoggedIn = isSpotify ? SpotifyManager.hasToken() : YouTubeManager.hasToken();

        if (isSpotify && SpotifyManager.hasToken()) {
            EditBox searchBox = new EditBox(this.font, centerX + 20, 40, 140, 20, Component.literal(""));
            searchBox.setSuggestion("Songs suchen...");
            // Set before the responder, so the query kept over a rebuild does not search again.
            searchBox.setValue(searchQuery);
            searchBox.setResponder(s -> {
                this.searchQuery = s;
                // Searches only from three characters on. Each later keystroke starts its own
                // search, and whichever result arrives last replaces the list, rebuilt on the
                // client thread.
                if (s.length() > 2) SpotifyManager.search(s).thenAccept(results -> this.minecraft.execute(() -> {
                    this.searchResults = results;
                    this.clearWidgets();
                    this.init();
                }));
            });
            this.addRenderableWidget(searchBox);

            // Up to five results below the search box; a click plays that track.
            for (int i = 0; i < Math.min(searchResults.size(), 5); i++) {
                Track track = searchResults.get(i);
                // Shows only the first artist, or Unbekannt when the track lists none.
                String artist = track.getArtists().length > 0 ? track.getArtists()[0].getName() : "Unbekannt";
                this.addRenderableWidget(Button.builder(Component.literal(artist + " - " + track.getName()), b -> SpotifyManager.playTrack(track.getUri()))
                        .bounds(centerX + 20, 62 + i * 20, 140, 20).build());
            }

            // Volume moves in steps of 10 within 0..100: at 95 the plus button sets min(100, 105)
            // = 100, and at 5 the minus button sets 0.
            this.addRenderableWidget(Button.builder(Component.literal("-"), b -> SpotifyManager.setVolume(Math.max(0, SpotifyManager.getVolume() - 10)))
                    .bounds(centerX - 95, centerY + 85, 30, 20).build());
            this.addRenderableWidget(Button.builder(Component.literal("+"), b -> SpotifyManager.setVolume(Math.min(100, SpotifyManager.getVolume() + 10)))
                    .bounds(centerX - 45, centerY + 85, 30, 20).build());

            addControlButtons(centerX, centerY, true);

            // Jam buttons appear only when the server reports the plugin; both send commands with
            // the jukebox's block coordinates, e.g. "jam claim 10 64 -3".
            if (ClientNetworkHandler.isServerHasPlugin()) {
                this.addRenderableWidget(Button.builder(Component.literal("🔒 Claim Jukebox"), b -> {
                    if (minecraft.player != null && jukeboxPos != null) {
                        minecraft.player.connection.sendCommand("jam claim " + jukeboxPos.getX() + " " + jukeboxPos.getY() + " " + jukeboxPos.getZ());
                        // The label changes as soon as the command is sent, without a server
                        // answer, and returns to its original text on the next rebuild.
                        b.setMessage(Component.literal("§a✔ Geclaimed"));
                    }
                }).bounds(centerX - 95, centerY - 105, 90, 20).build());

                this.addRenderableWidget(Button.builder(Component.literal("🤝 Join Jam"), b -> {
                    if (minecraft.player != null && jukeboxPos != null) {
                        // The disclaimer is confirmed first; Abbrechen leads back to this screen.
                        this.minecraft.setScreenAndShow(new MusicDisclaimerScreen(this, () -> {
                            minecraft.player.connection.sendCommand("jam join " + jukeboxPos.getX() + " " + jukeboxPos.getY() + " " + jukeboxPos.getZ());
                            // After joining, this screen is closed instead of shown again.
                            this.onClose();
                        }));
                    }
                }).bounds(centerX + 5, centerY - 105, 90, 20).build());
            }

            this.addRenderableWidget(Button.builder(Component.literal("🌐 In Spotify öffnen"), b -> {
                String url = SpotifyManager.getTrackUrl();
                // An empty URL opens nothing.
                if (!url.isEmpty()) Util.getPlatform().openUri(url);
            }).bounds(centerX + 10, centerY + 85, 150, 20).build());

        } else if (!isSpotify && YouTubeManager.hasToken()) {
            addControlButtons(centerX, centerY, false);
        } else {
            // Fallback Login Buttons
            if (isSpotify) {
                this.addRenderableWidget(Button.builder(Component.literal("§aMit Spotify verbinden"), b -> SpotifyManager.login())
                    .bounds(centerX - 100, centerY - 10, 200, 20).build());
            } else {
                this.addRenderableWidget(Button.builder(Component.literal("§7YouTube (Coming Soon)"), b -> {})
                    .bounds(centerX - 100, centerY - 10, 200, 20).build());
            }
        }

        // Added after every branch, so closing and the settings are always reachable.
        this.addRenderableWidget(Button.builder(Component.literal("Schließen"), b -> this.onClose()).bounds(centerX - 100, this.height - 30, 200, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("⚙"), b -> this.minecraft.setScreenAndShow(new MusicControlSettingsScreen(this)))
                .bounds(this.width - 25, 5, 20, 20).build());
    }

    /**
     * Four buttons 35 pixels apart on the row 60 below center; with spotify false their handlers
     * do nothing.
     */
    private void addControlButtons(int centerX, int centerY, boolean spotify) {
        int y = centerY + 60;
        this.addRenderableWidget(Button.builder(Component.literal("⏮"), b -> { if(spotify) SpotifyManager.previous(); })
                .bounds(centerX - 95, y, 30, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("▶"), b -> { if(spotify) SpotifyManager.play(); })
                .bounds(centerX - 60, y, 30, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("⏸"), b -> { if(spotify) SpotifyManager.pause(); })
                .bounds(centerX - 25, y, 30, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("⏭"), b -> { if(spotify) SpotifyManager.next(); })
                .bounds(centerX + 10, y, 30, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        MusicControlConfig config = MusicControlConfig.getInstance();
        boolean isSpotify = config.service.equals("Spotify");

        // Check ob sich Status geändert hat
        boolean currentLoginState = isSpotify ? SpotifyManager.hasToken() : YouTubeManager.hasToken();
        // Swaps the login button for the player once a token appears, and back if it vanishes,
        // without reopening; init also refreshes wasLoggedIn, so this fires once per change.
        if (currentLoginState != wasLoggedIn) {
            this.clearWidgets();
            this.init();
        }

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        graphics.centeredText(this.font, this.title, centerX, 10, isSpotify ? 0xFF1DB954 : 0xFFFF0000);

        if (isSpotify && SpotifyManager.hasToken()) {
            // Runs every frame so the getters below read current playback data.
            SpotifyManager.updateStatus();
            String coverUrl = SpotifyManager.getCoverUrl();
            if (coverUrl != null && !coverUrl.isEmpty() && !coverUrl.equals(lastCoverUrl)) {
                // Set before the load finishes, so later frames with the same URL don't request it
                // again meanwhile.
                lastCoverUrl = coverUrl;
                ImageLoader.load(coverUrl).thenAccept(id -> currentCoverId = id);
            }
            if (currentCoverId != null) graphics.blit(currentCoverId, centerX - 90, centerY - 85, 0, 0, 80.0F, 80.0F, 100.0F, 100.0F);

            graphics.text(this.font, SpotifyManager.getDisplayString(), centerX + 10, centerY - 35, 0xFFFFFFFF);

            int barWidth = 150; int barX = centerX + 10; int barY = centerY - 20;
            graphics.fill(barX, barY, barX + barWidth, barY + 2, 0xFF444444);
            // Filled width is barWidth times getProgress, truncated: a progress of 0.5 fills 75 of
            // the 150 pixels.
            graphics.fill(barX, barY, barX + (int)(barWidth * SpotifyManager.getProgress()), barY + 2, 0xFF1DB954);

            graphics.text(this.font, "§6Songtext:", centerX + 10, centerY - 10, 0xFFFFFF55);
            String[] lines = SpotifyManager.getLyrics().split("\n");
            // At most eight lyric lines, 10 pixels apart, starting 2 pixels below center.
            for (int i = 0; i < Math.min(lines.length, 8); i++) graphics.text(this.font, "§7" + lines[i], centerX + 10, centerY + 2 + (i * 10), 0xFFAAAAAA);

            graphics.text(this.font, "Vol: " + SpotifyManager.getVolume() + "%", centerX - 10, centerY + 90, 0xFFAAAAAA);
        } else if (!isSpotify && YouTubeManager.hasToken()) {
             graphics.centeredText(this.font, Component.literal("§7YouTube Music (Coming Soon)"), centerX, centerY, 0xFFAAAAAA);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
