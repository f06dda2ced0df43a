// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

/** The client: a queue of tasks for the client thread, the open screen, the player, a GLFW window. */
public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public LocalPlayer player;
    public Screen screen;
    /** Every line the game printed: chat, commands to the server, opened URIs. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final TextureManager textureManager = new TextureManager();
    private final Window window;

    private Minecraft() {
        // Without an X display there is no window, as a game without one could not start it.
        String display = System.getenv("DISPLAY");
        window = display == null || display.isEmpty() ? null : new Window("Minecraft", 854, 480);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Queues the task for the client thread, which runs it on its next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void setScreenAndShow(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public Window getWindow() { return window; }

    public TextureManager getTextureManager() { return textureManager; }

    /** A world entered with join is a singleplayer world. */
    public boolean hasSingleplayerServer() { return player != null; }

    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** Prints a chat line, with the URL of each click event in it. */
    public void chat(Component message) {
        StringBuilder line = new StringBuilder("[Chat] ").append(message.getString());
        List<Component> parts = new ArrayList<>(List.of(message));
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).getStyle().clickEvent() instanceof ClickEvent.OpenUrl url) line.append(" <").append(url.uri()).append('>');
            parts.addAll(parts.get(i).getSiblings());
        }
        print(line.toString());
    }
}
