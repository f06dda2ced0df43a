// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getWidth() { return width; }
    public Component getMessage() { return message; }

    public void setMessage(Component message) {
        this.message = message;
    }

    /**
     * Names the class, position and message text, unlike the game's widget, which keeps Object's
     * toString.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + x + "," + y + ": " + message.getString();
    }
}
