/*
 * Adds a now-playing line and a thin progress bar to the top-left corner of the in-game HUD
 * whenever SpotifyManager reports a token. The text and the progress are read from it again on
 * every frame.
 */
package de.calsanex.musiccontrol.mixin;

import de.calsanex.musiccontrol.client.SpotifyManager;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class HudMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    private boolean isHidden;

    /**
     * Injected at the tail, so the overlay is drawn after, and therefore over, the vanilla HUD
     * elements.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void onExtractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (this.isHidden) {
            return;
        }

        if (SpotifyManager.hasToken()) {
            String display = SpotifyManager.getDisplayString();
            int x = 10;
            int y = 10;
            
            // Icon
            graphics.text(this.minecraft.font, "§2\uf1bc §f" + display, x, y, 0xFFFFFFFF);
            
            // Progress Bar
            int barWidth = this.minecraft.font.width(display) + 15;
            float progress = SpotifyManager.getProgress();
            // The track is one pixel tall at y 20, 10 px below the text. Its width comes from the
            // display text alone, without the coloured prefix, plus 15 px, so an 85 px title gives
            // a 100 px track.
            graphics.fill(x, y + 10, x + barWidth, y + 11, 0x44FFFFFF);
            // The filled part is progress times the width, truncated to whole pixels: 0.37 on a
            // 100 px track fills 37 px.
            graphics.fill(x, y + 10, x + (int) (barWidth * progress), y + 11, 0xFF1DB954);
        }
    }
}
