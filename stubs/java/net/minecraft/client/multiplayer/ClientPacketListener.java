// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    /** Prints the command where the game would send it to the server. */
    public void sendCommand(String command) {
        Minecraft.getInstance().print("[An Server] /" + command);
    }
}
