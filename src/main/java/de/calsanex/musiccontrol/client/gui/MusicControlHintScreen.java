/*
 * Shows a first-start notice in a header, content and footer layout: a title, centered multi-line
 * text and a Verstanden button. The button sets firstStartHintShown, saves the config and shows
 * the parent screen again. Escape is disabled, so the notice is left through that button, which
 * records the flag.
 */
package de.calsanex.musiccontrol.client.gui;

import de.calsanex.musiccontrol.client.MusicControlConfig;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MusicControlHintScreen extends Screen {
    private final Screen parent;
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);

    public MusicControlHintScreen(Screen parent) {
        super(Component.literal("Wichtiger Hinweis"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        layout.addTitleHeader(this.title, this.font);

        String text = "Willkommen bei Music Control!\n\n" +
                "§6WICHTIG:§r Diese Mod befindet sich aktuell noch in der §bBeta-Phase§r. " +
                "Daher kann es vorkommen, dass noch nicht alle Funktionen perfekt laufen oder Fehler auftreten.\n\n" +
                "Aufgrund der Richtlinien von Spotify und YouTube ist es technisch nicht erlaubt, einen gemeinsamen Key für alle Nutzer bereitzustellen.\n\n" +
                "Daher musst du in den Einstellungen deinen eigenen API-Key (Client ID & Secret) eingeben. " +
                "Dies dient deiner Sicherheit und stellt sicher, dass die Mod dauerhaft funktioniert.\n\n" +
                "Eine Anleitung dazu findest du in den Einstellungen.\n";

        MultiLineTextWidget textWidget = new MultiLineTextWidget(Component.literal(text), this.font);
        // Wraps 100 pixels narrower than the screen, e.g. 380 on a 480-wide screen, leaving 50
        // pixels on each side.
        textWidget.setMaxWidth(this.width - 100);
        textWidget.setCentered(true);
        layout.addToContents(textWidget);

        layout.addToFooter(Button.builder(Component.literal("Verstanden"), button -> {
            MusicControlConfig.getInstance().firstStartHintShown = true;
            MusicControlConfig.getInstance().save();
            this.minecraft.setScreenAndShow(this.parent);
        }).width(200).build());

        // Registers every widget the layout holds so it is drawn and receives input; the layout
        // itself only positions them.
        layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        // Runs the layout when the screen is built and again on resize, so the header, text and
        // footer stay placed.
        layout.arrangeElements();
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // With Escape enabled, the notice could close without setting firstStartHintShown.
        return false;
    }
}
