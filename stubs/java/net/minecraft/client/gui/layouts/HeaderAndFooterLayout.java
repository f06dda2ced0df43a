// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A header 33 px high, a footer 33 px high and the contents centred between them. */
public class HeaderAndFooterLayout {
    private final Screen screen;
    private final List<AbstractWidget> header = new ArrayList<>();
    private final List<AbstractWidget> contents = new ArrayList<>();
    private final List<AbstractWidget> footer = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public void addTitleHeader(Component title, Font font) {
        header.add(new MultiLineTextWidget(title, font));
    }

    public <T extends AbstractWidget> T addToContents(T widget) {
        contents.add(widget);
        return widget;
    }

    public <T extends AbstractWidget> T addToFooter(T widget) {
        footer.add(widget);
        return widget;
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        header.forEach(visitor);
        contents.forEach(visitor);
        footer.forEach(visitor);
    }

    public void arrangeElements() {
        header.forEach(w -> w.setPosition((screen.width - w.getWidth()) / 2, 12));
        // Each content widget is placed at y 33, directly under the header, whereas the game
        // centres the contents vertically in the space between header and footer.
        contents.forEach(w -> w.setPosition((screen.width - w.getWidth()) / 2, 33));
        footer.forEach(w -> w.setPosition((screen.width - w.getWidth()) / 2, screen.height - 27));
    }
}
