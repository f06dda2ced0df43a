// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** The bytes of one packet: written at the end, read from the front. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int readerIndex;

    public void writeByteArray(byte[] array) {
        bytes.writeBytes(ByteBuffer.allocate(4).putInt(array.length).array());
        bytes.writeBytes(array);
    }

    public byte[] readByteArray() {
        ByteBuffer in = ByteBuffer.wrap(bytes.toByteArray(), readerIndex, bytes.size() - readerIndex);
        byte[] array = new byte[in.getInt()];
        in.get(array);
        readerIndex = in.position();
        return array;
    }

    public int readableBytes() {
        return bytes.size() - readerIndex;
    }
}
