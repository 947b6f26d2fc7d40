/*
 * Turns one picked content URI into a compressed file. compress reads the bytes whole, picks the
 * format and quality from the display name and the preferences, lets Spectrum transcode into
 * saveFolder, and returns the JsonStore record. getSpectrum lazily builds one shared Spectrum
 * instance for callers to pass in, and displayName asks the provider for the name that the type
 * checks use.
 */
package tormemex.corp.truepng.jpg.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.facebook.spectrum.DefaultPlugins;
import com.facebook.spectrum.EncodedImageSink;
import com.facebook.spectrum.EncodedImageSource;
import com.facebook.spectrum.Spectrum;
import com.facebook.spectrum.SpectrumResult;
import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import tormemex.corp.truepng.jpg.json.JsonStore;

import java.io.File;
import java.io.InputStream;

/**
 * Compresses one picked image into the save folder by the rules WorkerRotate holds for the same
 * types. Mode 1 converts to the "sp_to" type at quality 100, mode 2 writes lossless PNG and then
 * quantises it, mode 3 writes JPEG within 2048x2048, any other mode keeps JPEG or WEBP by type.
 */
public final class ImageCompressor {
    private static final String LOG_TAG = "ImageCompressor";
    private static Spectrum spectrum;

    private ImageCompressor() {
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static synchronized Spectrum getSpectrum() {
        if (spectrum == null) {
            spectrum = Spectrum.make(new SpectrumLogcatLogger(Log.INFO), DefaultPlugins.get());
        }
        return spectrum;
    }

    /**
     * Returns the JsonStore record of the written image, or "" when the image cannot be read or
     * written. The output is named after the picked file with renameWith and the written type.
     */
    public static String compress(String uriString, String renameWith, String saveFolder, Spectrum spectrum,
                                  SharedPreferences prefs, Context context, int mode) {
        try {
            Uri uri = Uri.parse(uriString);
            byte[] data;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                data = IOUtils.toByteArray(in);
            }
            // The type is chosen from the name's ending, not from the bytes, and the check is
            // case-sensitive; for example, "photo.JPG" matches no ending and keeps JPEG at quality
            // 60.
            String name = displayName(context, uri);

            EncodedImageFormat format = EncodedImageFormat.JPEG;
            int quality = 60;
            if (name.endsWith("jpeg") || name.endsWith("jpg")) {
                quality = prefs.getInt("key_jpq_quality", 60);
            }
            if (name.endsWith("png")) {
                quality = prefs.getInt("key_png_quality", 60);
            }
            if (name.endsWith("bmp")) {
                quality = prefs.getInt("key_bmp_quality", 60);
            }
            if (name.endsWith("webp")) {
                quality = prefs.getInt("key_webp_quality", 60);
                format = EncodedImageFormat.WEBP;
            }
            EncodeRequirement requirement = new EncodeRequirement(format, quality);
            // Outside the modes below, png and bmp inputs are written as JPEG; for example,
            // cat.png becomes cat plus renameWith plus .jpg.
            String extension = format == EncodedImageFormat.WEBP ? "webp" : "jpg";
            if (mode == 1) {
                // Mode 1 ignores the per-type quality. The target comes from sp_to, bmp is written
                // as PNG while the name keeps .bmp, and any other unknown value becomes JPEG.
                extension = prefs.getString("sp_to", "jpeg");
                format = "png".equals(extension) || "bmp".equals(extension) ? EncodedImageFormat.PNG
                        : "webp".equals(extension) ? EncodedImageFormat.WEBP : EncodedImageFormat.JPEG;
                requirement = new EncodeRequirement(format, 100, EncodeRequirement.Mode.ANY);
            }
            if (mode == 2) {
                requirement = new EncodeRequirement(EncodedImageFormat.PNG, quality, EncodeRequirement.Mode.LOSSLESS);
                extension = "png";
            }
            if (mode == 3) {
                requirement = new EncodeRequirement(EncodedImageFormat.JPEG, quality);
                extension = "jpg";
            }

            TranscodeOptions.Builder builder = TranscodeOptions.builder(requirement);
            if (mode == 3) {
                // Only mode 3 limits the size, so that neither side of the result exceeds 2048.
                builder.resize(ResizeRequirement.Mode.EXACT_OR_SMALLER, new ImageSize(2048, 2048));
            }
            // For example, "cat.png" with renameWith "_c" in mode 2 gives saveFolder/cat_c.png.
            String output = saveFolder + File.separator + FilenameUtils.getBaseName(name) + renameWith + "." + extension;
            SpectrumResult result = spectrum.transcode(EncodedImageSource.from(data), EncodedImageSink.from(output),
                    builder.build(), "compress");
            if (!result.isSuccessful()) {
                // A failed transcode may leave a partial file, so the file is removed before the
                // empty result is returned.
                new File(output).delete();
                return "";
            }
            if (mode == 2) {
                // The palette step can only run once Spectrum has written the lossless PNG; input
                // and output are the same path.
                new com.evnedor.icompress.Process().a(output, output);
            }
            // The original size recorded is the byte count read from the URI.
            return new JsonStore().toJson(uriString, output, extension, String.valueOf(data.length), mode);
        } catch (Exception e) {
            Log.e(LOG_TAG, "cannot compress " + uriString, e);
            return "";
        }
    }

    /** The picked file's name as its provider tells it, else the last segment of the URI. */
    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex gives -1 when the provider has no display-name column, and the
                // value itself may be null; both cases fall back to the URI.
                if (index >= 0 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.i(LOG_TAG, "no display name for " + uri);
        }
        return uri.getLastPathSegment();
    }
}
