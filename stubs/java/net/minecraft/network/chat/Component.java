// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The text of this component and its siblings, § codes included. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();
}
