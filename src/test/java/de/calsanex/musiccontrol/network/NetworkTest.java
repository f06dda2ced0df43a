/*
 * Checks two pairs of same-named classes, this package's and the second package's. The
 * AudioStreamer pair must send to every player and round-trip the audio bytes through the payload
 * codec. The RadioChannel pair must accept passwords under the same rules.
 */
package de.calsanex.musiccontrol.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.junit.jupiter.api.Test;

/** Both copies of the audio streamer and the radio channel. */
class NetworkTest {
    @Test
    void audioReachesEveryPlayerAndDecodesToTheSameBytes() {
        List<ClientboundCustomPayloadPacket> sent = new ArrayList<>();
        // Both players' listeners append to one list, so two streams to two players give four
        // packets.
        List<ServerPlayer> players = List.of(new ServerPlayer(new ServerGamePacketListenerImpl(sent::add)), new ServerPlayer(new ServerGamePacketListenerImpl(sent::add)));
        byte[] audio = {1, 2, 3, -128};
        AudioStreamer.streamAudioToPlayers(players, audio);
        de.prilara.musiccontrol.network.AudioStreamer.streamAudioToPlayers(players, audio);
        assertEquals(4, sent.size());

        RegistryFriendlyByteBuf wire = new RegistryFriendlyByteBuf();
        // The first packet from each streamer is encoded into one buffer, one after the other.
        AudioStreamer.AudioDataPayload.CODEC.encode(wire, (AudioStreamer.AudioDataPayload) sent.get(0).payload());
        de.prilara.musiccontrol.network.AudioStreamer.AudioDataPayload.CODEC.encode(wire, (de.prilara.musiccontrol.network.AudioStreamer.AudioDataPayload) sent.get(3).payload());
        // Decoding in the same order must return the original bytes, -128 included, and leave no
        // bytes unread.
        assertArrayEquals(audio, AudioStreamer.AudioDataPayload.CODEC.decode(wire).data());
        assertArrayEquals(audio, de.prilara.musiccontrol.network.AudioStreamer.AudioDataPayload.CODEC.decode(wire).data());
        assertEquals(0, wire.readableBytes());
    }

    @Test
    void openChannelsTakeAnyInputOthersOnlyTheExactPassword() {
        UUID creator = UUID.randomUUID();
        // A null or empty password leaves the channel open: pruefePasswort then accepts null as
        // well as any string.
        for (String open : new String[] {null, ""}) {
            assertTrue(new RadioChannel("a", creator, "free", open).pruefePasswort(null));
            assertTrue(new de.prilara.musiccontrol.network.RadioChannel("a", creator, "free", open).pruefePasswort("x"));
        }
        // With a password set, only the exact string passes; a different case or null fails.
        RadioChannel channel = new RadioChannel("a", creator, "pro", "Geheim");
        var other = new de.prilara.musiccontrol.network.RadioChannel("a", creator, "pro", "Geheim");
        assertTrue(channel.pruefePasswort("Geheim") && other.pruefePasswort("Geheim"));
        assertFalse(channel.pruefePasswort("geheim") || other.pruefePasswort("geheim"));
        assertFalse(channel.pruefePasswort(null) || other.pruefePasswort(null));
    }
}
