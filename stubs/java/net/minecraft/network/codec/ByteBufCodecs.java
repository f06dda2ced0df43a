// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
    /** A length prefix, then the bytes. */
    StreamCodec<RegistryFriendlyByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(RegistryFriendlyByteBuf::writeByteArray, RegistryFriendlyByteBuf::readByteArray);
}
