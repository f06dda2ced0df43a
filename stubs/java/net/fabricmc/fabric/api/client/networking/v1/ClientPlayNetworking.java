// Stand-in of Fabric API for Music Control: only what the mod and the stand-in game call.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    /** The wire between server and client: the packet is encoded with its registered codec. */
    public static void deliver(ClientboundCustomPayloadPacket packet) {
        Identifier id = packet.payload().type().id();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec(id).encode(buffer, packet.payload());
        receive(id, buffer);
    }

    /** Decodes what arrived with the codec registered for its id and hands it to the receiver on the client thread. */
    public static void receive(Identifier id, RegistryFriendlyByteBuf buffer) {
        CustomPacketPayload payload = codec(id).decode(buffer);
        PlayPayloadHandler<CustomPacketPayload> handler = RECEIVERS.get(id);
        if (handler != null) Minecraft.getInstance().execute(() -> handler.receive(payload, Minecraft::getInstance));
    }

    private static StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec(Identifier id) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(id);
        if (codec == null) throw new IllegalStateException("Unbekanntes Paket: " + id);
        return codec;
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
