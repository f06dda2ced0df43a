/*
 * Makes the player inventory screen pause the game whenever the client is running its own
 * integrated server. In every other case it keeps the default pause behaviour of Screen.
 */
package de.calsanex.musiccontrol.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends Screen {
    /**
     * This constructor is present only because Screen has no no-argument constructor, and the
     * mixin must compile as its subclass.
     */
    protected InventoryScreenMixin(Component title) {
        super(title);
    }

    @Override
    public boolean isPauseScreen() {
        // Pause the game while the inventory is open in singleplayer
        if (this.minecraft != null) {
            if (this.minecraft.hasSingleplayerServer()) {
                return true;
            }
        }
        return super.isPauseScreen();
    }
}
