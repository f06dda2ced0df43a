/*
 * Registers the mod's clientbound payload types and records whether the connected server has
 * announced the plugin by sending a plugin-check payload. The flag is static and starts false. It
 * is set by the receiver and cleared only by reset, so reset has to be called between connections
 * or a previous server's state carries over.
 */
package de.calsanex.musiccontrol.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class ClientNetworkHandler {
    public static final Identifier PLUGIN_CHECK_ID = Identifier.fromNamespaceAndPath("musiccontrol", "plugin_check");
    private static boolean serverHasPlugin = false;

    public static void init() {
        PayloadTypeRegistry.clientboundPlay().register(PluginCheckPayload.TYPE, PluginCheckPayload.CODEC);
        // The audio payload is only registered for decoding; no receiver for it is set up here.
        PayloadTypeRegistry.clientboundPlay().register(AudioStreamer.AudioDataPayload.TYPE, AudioStreamer.AudioDataPayload.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(PluginCheckPayload.TYPE, (payload, context) -> {
            serverHasPlugin = true;
        });
    }

    public static boolean isServerHasPlugin() {
        return serverHasPlugin;
    }

    public static void reset() {
        serverHasPlugin = false;
    }

    public record PluginCheckPayload() implements CustomPacketPayload {
        public static final Type<PluginCheckPayload> TYPE = new Type<>(PLUGIN_CHECK_ID);
        /**
         * This payload carries no data: the unit codec writes nothing and always decodes to the
         * same instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PluginCheckPayload> CODEC = StreamCodec.unit(new PluginCheckPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
