// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.gui;

/** Every visible character is 6 px wide; § codes take no room. */
public class Font {
    public int width(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }
}
