// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Records what is drawn, one line each, so that the stand-in game can print it. */
public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    /** As in the game, text whose ARGB colour has no alpha is not drawn. */
    public void text(Font font, String text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        drawn.add("text " + x + "," + y + ": " + text);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + String.format(" #%08X", color));
    }

    public void blit(Identifier texture, int x, int y, float u, float v, float width, float height, float textureWidth, float textureHeight) {
        drawn.add("image " + x + "," + y + ": " + texture);
    }
}
