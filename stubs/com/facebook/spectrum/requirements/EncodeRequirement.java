/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum.requirements;

import android.graphics.Bitmap;

import com.facebook.spectrum.image.EncodedImageFormat;

public final class EncodeRequirement {
    public enum Mode {
        LOSSY, LOSSLESS, ANY
    }

    public final EncodedImageFormat format;
    public final int quality;
    public final Mode mode;

    public EncodeRequirement(EncodedImageFormat format, int quality, Mode mode) {
        this.format = format;
        this.quality = quality;
        this.mode = mode;
    }

    public EncodeRequirement(EncodedImageFormat format, int quality) {
        this(format, quality, Mode.LOSSY);
    }

    public Bitmap.CompressFormat compressFormat() {
        switch (format) {
            case PNG:
                return Bitmap.CompressFormat.PNG;
            case WEBP:
                return mode == Mode.LOSSLESS ? Bitmap.CompressFormat.WEBP_LOSSLESS : Bitmap.CompressFormat.WEBP_LOSSY;
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }
}
