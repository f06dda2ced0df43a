/*
 * Shows a confirmation screen with a title, three fixed notice lines and two side-by-side buttons:
 * accepting runs the caller's callback, and cancelling returns to the screen it was opened from.
 * The screen does not change screens on accept itself, so whatever should happen next has to be
 * done inside the callback.
 */
package de.calsanex.musiccontrol.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MusicDisclaimerScreen extends Screen {
    private final Screen parent;
    private final Runnable onAccept;

    public MusicDisclaimerScreen(Screen parent, Runnable onAccept) {
        super(Component.literal("Musik Haftungsausschluss"));
        this.parent = parent;
        this.onAccept = onAccept;
    }

    @Override
    protected void init() {
        int buttonWidth = 150;
        int buttonHeight = 20;
        int spacing = 10;
        
        // The left button ends 5 px left of centre. With a width of 400 it spans x 45 to 195 and
        // the cancel button spans 205 to 355, which keeps the 10 px gap centred.
        this.addRenderableWidget(Button.builder(Component.literal("Zustimmen & Verbinden"), b -> this.onAccept.run())
                .bounds(this.width / 2 - buttonWidth - spacing / 2, this.height / 2 + 40, buttonWidth, buttonHeight).build());

        this.addRenderableWidget(Button.builder(Component.literal("Abbrechen"), b -> {
            // The screen switch is skipped when the client reference is unset, instead of failing.
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parent);
            }
        }).bounds(this.width / 2 + spacing / 2, this.height / 2 + 40, buttonWidth, buttonHeight).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // The base call runs first, so the title and notice text are drawn on top of what it
        // draws.
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        
        graphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);
        
        String[] disclaimerLines = {
            "Du hörst auf eigene Gefahr.",
            "Server-Owner/Streamer übernehmen keine Verantwortung",
            "für Urheberrechte oder Abonnements."
        };
        
        // Lines start 20 px above the centre and step down 12 px. On a 240 px tall screen they sit
        // at 100, 112 and 124, above the buttons at 160.
        int y = this.height / 2 - 20;
        for (String line : disclaimerLines) {
            graphics.centeredText(this.font, Component.literal(line), this.width / 2, y, 0xFFAAAAAA);
            y += 12;
        }
    }
}
