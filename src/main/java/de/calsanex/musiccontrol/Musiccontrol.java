/*
 * Client entry point that wires the mod into the game's events at startup. It builds the Spotify
 * API client from saved config, resets the network handler on disconnect, and polls playback
 * status each tick while a player exists. It also registers two client commands and opens the
 * control screen when a jukebox is used. Screens opened here pass through withHint. centerMouse
 * moves the cursor to the window centre by queuing the call with execute.
 */
package de.calsanex.musiccontrol;

import de.calsanex.musiccontrol.client.MusicControlConfig;
import de.calsanex.musiccontrol.client.SpotifyManager;
import de.calsanex.musiccontrol.client.gui.MusicControlHintScreen;
import de.calsanex.musiccontrol.client.gui.MusicControlScreen;
import de.calsanex.musiccontrol.client.gui.MusicControlSettingsScreen;
import de.calsanex.musiccontrol.network.ClientNetworkHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.JukeboxBlock;

import org.lwjgl.glfw.GLFW;

public class Musiccontrol implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        System.out.println("Music Control Mod wird geladen... Jukebox-Integration aktiv!");

        // Restores a saved login from config so the user need not sign in again; with an empty
        // client ID or secret the API stays null and status polling returns early.
        SpotifyManager.rebuildApi();

        // Initialisiere Netzwerk-Handler
        ClientNetworkHandler.init();
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientNetworkHandler.reset());

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Runs every tick, but updateStatus throttles itself to one request per 1.5 seconds;
            // the player check skips polling while no world is loaded.
            if (client.player != null) SpotifyManager.updateStatus();
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Command: /musicsettings
            dispatcher.register(ClientCommands.literal("musicsettings")
                    .executes(context -> {
                        // Opening the screen is queued with execute rather than done inside the
                        // command callback.
                        Minecraft.getInstance().execute(() -> {
                            Minecraft.getInstance().setScreenAndShow(withHint(new MusicControlSettingsScreen(null)));
                        });
                        // Returning 1 reports the command as successful to Brigadier.
                        return 1;
                    })
            );

            // Command: /Symmetrie
            dispatcher.register(ClientCommands.literal("Symmetrie")
                    .executes(context -> {
                        MusicControlConfig config = MusicControlConfig.getInstance();
                        // Toggled and saved at once, so the mode survives a restart.
                        config.symmetryMode = !config.symmetryMode;
                        config.save();
                        
                        // The § codes colour the state word green when on and red when off.
                        String state = config.symmetryMode ? "§aaktiviert" : "§cdeaktiviert";
                        context.getSource().sendFeedback(Component.literal("§6[Symmetrie] §fModus " + state));
                        
                        if (config.symmetryMode) {
                            // Only switching the mode on recentres the cursor; switching it off
                            // leaves the cursor where it is.
                            centerMouse();
                        }
                        
                        return 1;
                    })
            );
        });

        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // Only the client-side call on a jukebox opens the screen; SUCCESS consumes the
            // interaction, while PASS leaves other blocks and server-side calls to normal
            // handling.
            if (level.isClientSide() && level.getBlockState(hitResult.getBlockPos()).getBlock() instanceof JukeboxBlock) {
                Minecraft.getInstance().setScreenAndShow(withHint(new MusicControlScreen(hitResult.getBlockPos())));
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });
    }
    
    /**
     * Until the first-start hint has been confirmed, it opens in place of the mod's screen, which
     * Verstanden then leads on to.
     */
    private static Screen withHint(Screen screen) {
        return MusicControlConfig.getInstance().firstStartHintShown ? screen : new MusicControlHintScreen(screen);
    }

    public static void centerMouse() {
        Minecraft mc = Minecraft.getInstance();
        // Does nothing when no window exists yet.
        if (mc.getWindow() == null) return;
        
        long handle = mc.getWindow().handle();
        // Example: a window reporting 1920 by 1080 puts the cursor at 960.0, 540.0.
        double centerX = mc.getWindow().getWidth() / 2.0;
        double centerY = mc.getWindow().getHeight() / 2.0;
        
        // Handle and coordinates are read now, but the GLFW call itself is queued with execute.
        mc.execute(() -> {
            GLFW.glfwSetCursorPos(handle, centerX, centerY);
        });
    }
}
