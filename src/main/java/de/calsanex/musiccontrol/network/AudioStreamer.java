/*
 * Wraps raw audio bytes in a custom play payload identified as musiccontrol:audio_data and sends
 * it to a group of players on the server. The client side must register the same type and codec in
 * order to decode it.
 */
package de.calsanex.musiccontrol.network;

import java.util.Collection;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class AudioStreamer {
    public static final Identifier AUDIO_DATA_ID = Identifier.fromNamespaceAndPath("musiccontrol", "audio_data");

    public record AudioDataPayload(byte[] data) implements CustomPacketPayload {
        public static final Type<AudioDataPayload> TYPE = new Type<>(AUDIO_DATA_ID);
        /**
         * The codec writes the array as a length-prefixed byte sequence and rebuilds the record
         * from it on decode.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AudioDataPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.BYTE_ARRAY, AudioDataPayload::data,
                AudioDataPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static void streamAudioToPlayers(Collection<ServerPlayer> players, byte[] audioData) {
        // One packet is built and the same instance is sent to every player; an empty collection
        // sends nothing.
        AudioDataPayload payload = new AudioDataPayload(audioData);
        ClientboundCustomPayloadPacket packet = new ClientboundCustomPayloadPacket(payload);
        for (ServerPlayer player : players) {
            player.connection.send(packet);
        }
    }
}
