/*
 * Replaces the title-screen splash text with one of its own yellow messages on about 40 percent of
 * requests. The rest of the time the normal splash selection runs unchanged.
 */
package de.calsanex.musiccontrol.mixin;

import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.resources.SplashManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SplashManager.class)
public class SplashManagerMixin {

    /**
     * Marked unique so these static members are added to the target class without clashing with
     * its own fields.
     */
    @Unique
    private static final List<String> CUSTOM_SPLASHES = List.of(
            "Music Control active!",
            "Listen to your heart... or Spotify!",
            "Jukeboxes are cool!",
            "Powered by Music Control",
            "Jonas's favorite Mod",
            "Minecraft but with better Music",
            "Don't stop the music!",
            "Feel the rhythm!",
            "Music Control > Vanilla Music",
            "Now Playing: Your Favorite Song"
    );

    @Unique
    private static final Random RANDOM = new Random();

    @Inject(method = "getSplash", at = @At("HEAD"), cancellable = true)
    private void onGetSplash(CallbackInfoReturnable<SplashRenderer> cir) {

        // Setting the return value in this cancellable HEAD injection ends getSplash before its
        // own code runs. When the roll is 0.4 or higher, nothing is set and vanilla picks the
        // splash as usual.
        if (RANDOM.nextFloat() < 0.4f) {
            // nextInt(size) gives an index from 0 to 9 for the ten entries, each equally likely.
            String text = CUSTOM_SPLASHES.get(RANDOM.nextInt(CUSTOM_SPLASHES.size()));
            Component component = Component.literal(text).setStyle(Style.EMPTY.withColor(0xFFFFFF00)); // Gelb
            cir.setReturnValue(new SplashRenderer(component));
        }
    }
}
