// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.gui.components;

import java.util.Arrays;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, 0, 0, message);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        return this;
    }

    /** The widest line, at most the maximum width. */
    @Override
    public int getWidth() {
        return Math.min(maxWidth, Arrays.stream(message.getString().split("\n")).mapToInt(font::width).max().orElse(0));
    }
}
