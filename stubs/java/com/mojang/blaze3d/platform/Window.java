// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/** A real GLFW window, without a client API: the stand-in game draws nothing into it. */
public final class Window {
    private final long handle;
    private final int width;
    private final int height;

    public Window(String title, int width, int height) {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW konnte nicht gestartet werden");
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.handle = GLFW.glfwCreateWindow(width, height, title, 0, 0);
        if (handle == 0) throw new IllegalStateException("Kein Fenster");
        this.width = width;
        this.height = height;
    }

    public long handle() { return handle; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
