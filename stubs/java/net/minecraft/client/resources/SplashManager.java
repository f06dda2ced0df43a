// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.resources;

import net.minecraft.client.gui.components.SplashRenderer;

/** The stand-in game has no title screen and loads no splashes of its own. */
public class SplashManager {
    public SplashRenderer getSplash() {
        return null;
    }
}
