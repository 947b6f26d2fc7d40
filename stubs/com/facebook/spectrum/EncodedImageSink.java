/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EncodedImageSink {
    private final String path;
    private final OutputStream stream;

    private EncodedImageSink(String path, OutputStream stream) {
        this.path = path;
        this.stream = stream;
    }

    public static EncodedImageSink from(String path) {
        return new EncodedImageSink(path, null);
    }

    public static EncodedImageSink from(OutputStream stream) {
        return new EncodedImageSink(null, stream);
    }

    OutputStream open() throws IOException {
        return stream != null ? stream : new FileOutputStream(path);
    }
}
