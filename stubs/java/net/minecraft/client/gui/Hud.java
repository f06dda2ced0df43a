// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

/** The in-game HUD; this stand-in draws nothing of its own. */
public class Hud {
    private final Minecraft minecraft;
    private boolean isHidden;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }
}
