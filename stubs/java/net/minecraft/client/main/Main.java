// Stand-in of the game client for Music Control: it does the host's part for the mod on a console.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Starts the client entrypoints of fabric.mod.json, then runs the client loop at 20 ticks a second
 * and takes typed lines from standard input (see README.md).
 */
public final class Main {
    public static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource();
    private static final Level LEVEL = new Level(true);
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) typed.add(line);
            } catch (Exception ignored) {
            }
            typed.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long tickStart = System.currentTimeMillis();
            // One typed line a tick, so that what the last one queued has run before the next.
            String line = typed.poll();
            if (line != null && !handle(line)) break;
            tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - tickStart)));
        }
        System.exit(0);
    }

    /** Creates each client entrypoint named in fabric.mod.json, then fires command registration. */
    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        Minecraft.getInstance();
        try (var in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only plain class names in the client list work here, and main entrypoints are not
            // run; Fabric Loader also accepts objects with an adapter and value, and member
            // references, which getAsString or Class.forName would reject.
            for (JsonElement entrypoint : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        // Command registration fires once at start with null for the build context; Fabric API
        // fires it when the server's command tree arrives and passes the game's context.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(DISPATCHER, null));
    }

    /** One client tick: the queued tasks, END_CLIENT_TICK, then a frame of the open screen. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        mc.runTasks();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
        // One frame per tick here, with the mouse at 0,0 and a partial tick of 0; the game draws
        // frames at its own rate between ticks.
        if (mc.screen != null) mc.screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
    }

    /** Handles one typed line; false for quit. */
    public static boolean handle(String line) {
        Minecraft mc = Minecraft.getInstance();
        String[] words = line.trim().split(" ");
        Screen screen = mc.screen;
        try {
            switch (words[0]) {
                case "quit" -> { return false; }
                case "join" -> {
                    mc.player = new LocalPlayer();
                    mc.print("Einzelspielerwelt betreten");
                }
                case "leave" -> {
                    var connection = mc.player.connection;
                    mc.player = null;
                    mc.setScreenAndShow(null);
                    ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(connection, mc));
                    mc.print("Welt verlassen");
                }
                case "use" -> {
                    if (mc.player == null) throw new IllegalStateException("Erst join");
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    LEVEL.setBlock(pos, new BlockState(words[4].equals("jukebox") ? new JukeboxBlock() : new Block()));
                    InteractionResult result = InteractionResult.PASS;
                    for (UseBlockCallback callback : UseBlockCallback.EVENT.listeners()) {
                        result = callback.interact(mc.player, LEVEL, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
                        if (result != InteractionResult.PASS) break;
                    }
                    mc.print("Rechtsklick auf " + words[4] + ": " + result);
                }
                case "plugin" -> {
                    // The server's plugin announces itself with an empty payload.
                    ClientPlayNetworking.receive(Identifier.fromNamespaceAndPath("musiccontrol", "plugin_check"), new RegistryFriendlyByteBuf());
                    mc.print("Server meldet das Plugin");
                }
                case "screen" -> mc.print(describeScreen());
                case "click" -> {
                    String label = line.trim().substring(6);
                    Button button = (Button) screen.children().stream().filter(w -> w instanceof Button && plain(w).equals(label)).findFirst()
                            .or(() -> screen.children().stream().filter(w -> w instanceof Button && plain(w).contains(label)).findFirst())
                            .orElseThrow(() -> new IllegalArgumentException("Kein Knopf " + label));
                    button.onPress();
                }
                case "type" -> {
                    List<AbstractWidget> boxes = screen.children().stream().filter(w -> w instanceof EditBox).toList();
                    String[] typed = line.trim().split(" ", 3);
                    ((EditBox) boxes.get(Integer.parseInt(typed[1]) - 1)).setValue(typed.length > 2 ? typed[2] : "");
                }
                case "key" -> screen.keyPressed(new KeyEvent(Integer.parseInt(words[1]), 0, 0));
                case "esc" -> screen.keyPressed(new KeyEvent(256, 0, 0));
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unbekannte Eingabe");
                    DISPATCHER.execute(line.trim().substring(1), SOURCE);
                }
            }
        } catch (RuntimeException e) {
            mc.print("Fehler: " + (e instanceof NullPointerException && screen == null ? "kein Bildschirm offen" : e.getMessage()));
        }
        return true;
    }

    /** The open screen: its title, its widgets and what one frame of it draws. */
    public static String describeScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) return "Kein Bildschirm offen";
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        StringBuilder out = new StringBuilder("== ").append(screen.getTitle().getString());
        screen.children().forEach(w -> out.append("\n  ").append(w));
        graphics.drawn.forEach(d -> out.append("\n  ").append(d));
        return out.toString();
    }

    private static String plain(AbstractWidget widget) {
        return widget.getMessage().getString().replaceAll("§.", "").trim();
    }
}
