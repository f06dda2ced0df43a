/*
 * Downloads images by URL on a background thread, decodes them into game textures and caches the
 * resulting identifier for each URL string. Callers get a future that completes with the
 * identifier, or with null for a null or empty URL or for any download or decode error. Texture
 * registration is handed to the render thread with execute, so the future can complete before the
 * texture is registered.
 */
package de.calsanex.musiccontrol.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public class ImageLoader {
    private static final Map<String, Identifier> CACHE = new ConcurrentHashMap<>();

    public static CompletableFuture<Identifier> load(String urlString) {
        if (urlString == null || urlString.isEmpty()) return CompletableFuture.completedFuture(null);
        // Only successful loads are put in the cache, so a URL that failed is downloaded again on
        // the next call.
        if (CACHE.containsKey(urlString)) return CompletableFuture.completedFuture(CACHE.get(urlString));

        return CompletableFuture.supplyAsync(() -> {
            try {
                URL url = URI.create(urlString).toURL();
                try (InputStream is = url.openStream()) {
                    NativeImage image = NativeImage.read(is);
                    // The name comes from the URL's hash, so the same URL always gets the same
                    // texture name; for example, hash -42 gives image_42.
                    String id = "image_" + Math.abs(urlString.hashCode());
                    Identifier identifier = Identifier.fromNamespaceAndPath("musiccontrol", id);

                    // Textur auf dem Render-Thread registrieren
                    Minecraft.getInstance().execute(() -> {
                        Minecraft.getInstance().getTextureManager().register(identifier,
                                new DynamicTexture(() -> "musiccontrol_cover", image));
                    });

                    CACHE.put(urlString, identifier);
                    return identifier;
                }
            } catch (Exception e) {
                return null;
            }
        });
    }
}
