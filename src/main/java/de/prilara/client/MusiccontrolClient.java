/*
 * Client-side Fabric entry point whose initialization hook registers nothing.
 */
package de.prilara.client;

import net.fabricmc.api.ClientModInitializer;

public class MusiccontrolClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
