/*
 * Sends raw audio bytes from the server to players as a custom payload under the
 * musiccontrol:audio_data identifier. The nested record carries the byte array, and TYPE binds it
 * to that identifier. streamAudioToPlayers wraps the bytes once and sends the same packet over
 * each player's connection.
 */
package de.prilara.musiccontrol.network;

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

        public static final CustomPacketPayload.Type<AudioDataPayload> TYPE = new CustomPacketPayload.Type<>(AUDIO_DATA_ID);


        /**
         * Writes and reads only the data component as one length-prefixed byte array, so a decoded
         * payload is rebuilt from those bytes alone.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AudioDataPayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.BYTE_ARRAY, AudioDataPayload::data,
                AudioDataPayload::new
        );

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // Methode zum Senden an Spieler
    public static void streamAudioToPlayers(Collection<ServerPlayer> players, byte[] audioData) {
        AudioDataPayload payload = new AudioDataPayload(audioData);
        // Das Custom-Paket an alle Spieler verteilen
        ClientboundCustomPayloadPacket packet = new ClientboundCustomPayloadPacket(payload);
        // An empty collection sends nothing; no copy of the audio is made per player.
        for (ServerPlayer player : players) {
            player.connection.send(packet);
        }
    }
}
