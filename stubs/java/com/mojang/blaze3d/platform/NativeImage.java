// Stand-in of the game (Minecraft) for Music Control: only what the mod and the stand-in game call.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage {
    private final BufferedImage pixels;

    private NativeImage(BufferedImage pixels) {
        this.pixels = pixels;
    }

    /** Decodes a PNG, JPEG or other image that ImageIO reads; anything else fails. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Kein lesbares Bild");
        return new NativeImage(image);
    }

    public int getWidth() { return pixels.getWidth(); }
}
