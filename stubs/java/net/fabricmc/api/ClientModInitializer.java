// Stand-in of Fabric Loader for Music Control: only what the mod and the stand-in game call.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
