/*
 * Stand-in for Facebook Spectrum, which is not served here and whose native code cannot load on this
 * host: only the members the app calls. It decodes, resizes, rotates and encodes for real with
 * android.graphics.
 */
package com.facebook.spectrum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.EncodeOptions;
import com.facebook.spectrum.options.Options;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.options.TransformOptions;
import com.facebook.spectrum.plugins.SpectrumPlugin;

import java.io.IOException;
import java.io.OutputStream;

public final class Spectrum {
    private Spectrum() {
    }

    public static Spectrum make(SpectrumLogcatLogger logger, SpectrumPlugin... plugins) {
        // The logger and plugins are ignored in this stub, unlike Spectrum, where make builds the
        // instance around the given plugins that provide its native codecs. Here every call works
        // through android.graphics instead.
        return new Spectrum();
    }

    public SpectrumResult transform(Bitmap bitmap, BitmapTarget target, TransformOptions options, Object callerContext) {
        if (bitmap == null) {
            return new SpectrumResult(false);
        }
        target.bitmap = apply(bitmap, options);
        return new SpectrumResult(true);
    }

    public SpectrumResult encode(Bitmap bitmap, EncodedImageSink sink, EncodeOptions options, Object callerContext) {
        return write(bitmap, sink, options);
    }

    public SpectrumResult transcode(EncodedImageSource source, EncodedImageSink sink, TranscodeOptions options, Object callerContext) {
        return write(BitmapFactory.decodeByteArray(source.data, 0, source.data.length), sink, options);
    }

    private static SpectrumResult write(Bitmap bitmap, EncodedImageSink sink, Options options) {
        if (bitmap == null) {
            return new SpectrumResult(false);
        }
        Bitmap result = apply(bitmap, options);
        try (OutputStream out = sink.open()) {
            return new SpectrumResult(result.compress(options.encodeRequirement.compressFormat(),
                    options.encodeRequirement.quality, out));
        } catch (IOException e) {
            return new SpectrumResult(false);
        }
    }

    /** Shrinks the bitmap to fit the resize requirement, then turns it by the rotation. */
    private static Bitmap apply(Bitmap bitmap, Options options) {
        if (options.resizeSize != null) {
            float scale = Math.min((float) options.resizeSize.width / bitmap.getWidth(),
                    (float) options.resizeSize.height / bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        if (options.rotationDegrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(options.rotationDegrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
