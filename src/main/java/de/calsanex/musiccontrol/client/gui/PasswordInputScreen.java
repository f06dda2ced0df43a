/*
 * Asks for a password in one text field and hands the typed text to the caller's consumer, either
 * from the join button or from the Enter key; the cancel button returns to the parent screen. The
 * consumer gets the raw field value, which is an empty string when nothing was typed. The screen
 * stays open afterwards unless the consumer switches screens.
 */
package de.calsanex.musiccontrol.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class PasswordInputScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> onConfirm;
    /**
     * This field is created in init, so it is null until the screen has been initialised; both the
     * join button and the Enter handler read it.
     */
    private EditBox passwordField;

    public PasswordInputScreen(Screen parent, Consumer<String> onConfirm) {
        super(Component.literal("Passwort erforderlich"));
        this.parent = parent;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        this.passwordField = new EditBox(this.font, this.width / 2 - 100, this.height / 2 - 10, 200, 20, Component.literal("Passwort"));
        // The field cuts input off at 32 characters, so a longer password can never be submitted
        // from here.
        this.passwordField.setMaxLength(32);
        this.addRenderableWidget(this.passwordField);
        this.setInitialFocus(this.passwordField);

        // Both buttons are 95 px wide with a 10 px gap around the centre line, which lines them up
        // with the 200 px field above them.
        this.addRenderableWidget(Button.builder(Component.literal("Beitreten"), b -> this.onConfirm.accept(this.passwordField.getValue()))
                .bounds(this.width / 2 - 100, this.height / 2 + 20, 95, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Abbrechen"), b -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parent);
            }
        }).bounds(this.width / 2 + 5, this.height / 2 + 20, 95, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 40, 0xFFFFFFFF);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only the main Enter key submits. Handling it before super means Enter submits and never
        // reaches the field or the default key handling.
        if (event.key() == GLFW.GLFW_KEY_ENTER) {
            this.onConfirm.accept(this.passwordField.getValue());
            return true;
        }
        return super.keyPressed(event);
    }
}
