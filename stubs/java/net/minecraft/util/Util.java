// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.util;

import net.minecraft.client.Minecraft;

public class Util {
    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        /** Prints the URI where the game would hand it to the system's browser. */
        public void openUri(String uri) {
            Minecraft.getInstance().print("[Browser] " + uri);
        }
    }
}
