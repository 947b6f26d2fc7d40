/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum;

public final class EncodedImageSource {
    final byte[] data;

    private EncodedImageSource(byte[] data) {
        this.data = data;
    }

    public static EncodedImageSource from(byte[] data) {
        return new EncodedImageSource(data);
    }
}
