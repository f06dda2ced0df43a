// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

/** A player's connection on the server; the wire takes each packet to that player's client. */
public class ServerGamePacketListenerImpl {
    private final Consumer<ClientboundCustomPayloadPacket> wire;

    public ServerGamePacketListenerImpl(Consumer<ClientboundCustomPayloadPacket> wire) {
        this.wire = wire;
    }

    public void send(ClientboundCustomPayloadPacket packet) {
        wire.accept(packet);
    }
}
