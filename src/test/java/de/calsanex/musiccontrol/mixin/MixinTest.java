/*
 * Tests the HUD, splash and inventory mixins without a mixin weaver. The test fills HUD fields by
 * reflection and calls the injected methods itself with hand-built callback objects. It then
 * checks what was drawn, returned or reported.
 */
package de.calsanex.musiccontrol.mixin;

import static org.junit.jupiter.api.Assertions.*;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.SpotifyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The three mixins, with the test doing the weaver's part: shadowed fields set, injected methods called. */
class MixinTest {
    private static GuiGraphicsExtractor drawHud(boolean hidden) throws Exception {
        HudMixin hud = new HudMixin() {};
        // Every declared field of HudMixin gets the Minecraft instance except isHidden, which gets
        // the flag.
        for (Field field : HudMixin.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(hud, field.getName().equals("isHidden") ? hidden : Minecraft.getInstance());
        }
        Method inject = HudMixin.class.getDeclaredMethod("onExtractRenderState", GuiGraphicsExtractor.class, DeltaTracker.class, CallbackInfo.class);
        inject.setAccessible(true);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // DeltaTracker is passed as null; whatever is drawn collects in graphics.drawn.
        inject.invoke(hud, graphics, null, new CallbackInfo("extractRenderState", false));
        return graphics;
    }

    @Test
    void hudLineAndBarOnlyWithATokenAndNotWhileHidden() throws Exception {
        MusicControlConfig config = MusicControlConfig.getInstance();
        config.spotifyClientId = "id";
        config.spotifyClientSecret = "secret";
        config.spotifyAccessToken = "";
        SpotifyManager.rebuildApi();
        // With no access token nothing is drawn, and with a token but the HUD hidden, still
        // nothing.
        assertTrue(drawHud(false).drawn.isEmpty());
        config.spotifyAccessToken = "token";
        SpotifyManager.rebuildApi();
        assertTrue(drawHud(true).drawn.isEmpty());
        GuiGraphicsExtractor graphics = drawHud(false);
        // A drawn HUD has three entries: the text line at 10,10 first and the entry with the
        // checked colour last.
        assertEquals(3, graphics.drawn.size());
        assertTrue(graphics.drawn.get(0).startsWith("text 10,10: §2\uf1bc §f"));
        assertTrue(graphics.drawn.get(2).endsWith("#FF1DB954"));
    }

    @Test
    void splashIsSometimesACustomYellowOne() throws Exception {
        Method inject = SplashManagerMixin.class.getDeclaredMethod("onGetSplash", CallbackInfoReturnable.class);
        inject.setAccessible(true);
        int custom = 0;
        // The injection replaces the splash by cancelling with a return value. Over 200 calls it
        // must do so more than 20 and fewer than 180 times, so it neither never nor always fires.
        for (int i = 0; i < 200; i++) {
            CallbackInfoReturnable<SplashRenderer> cir = new CallbackInfoReturnable<>("getSplash", true);
            inject.invoke(new SplashManagerMixin(), cir);
            if (cir.isCancelled()) {
                custom++;
                // Every custom splash must carry the colour 0xFFFFFF00.
                assertEquals(0xFFFFFF00, cir.getReturnValue().splash().getStyle().color());
            }
        }
        assertTrue(custom > 20 && custom < 180, "custom: " + custom);
    }

    @Test
    void inventoryPausesOnlyInSingleplayer() throws Exception {
        Main.start();
        InventoryScreenMixin inventory = new InventoryScreenMixin(Component.literal("Inventar")) {};
        // Without a world and after leaving, the screen does not pause; after joining, it does.
        assertFalse(inventory.isPauseScreen());
        inventory.init(Minecraft.getInstance(), 427, 240);
        Main.handle("join");
        assertTrue(inventory.isPauseScreen());
        Main.handle("leave");
        assertFalse(inventory.isPauseScreen());
    }
}
