/*
 * Rotates an image read from a content URI and writes the encoded result to a file path. The
 * output format and quality come from the mode and from stored preferences. Spectrum rotates the
 * decoded Bitmap into a BitmapTarget, and that bitmap is then encoded to "d_compressed_path".
 * Quality comes from a per-format preference chosen by the file name's ending, and "d_mode" then
 * overrides it: mode 1 switches to the "sp_to" format at quality 100, mode 2 forces lossless PNG,
 * and mode 3 goes through lossless PNG in memory and then a JPEG transcode. The output
 * "d_result_rotate" says whether the encode succeeded.
 */
package tormemex.corp.truepng.jpg.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.facebook.spectrum.BitmapTarget;
import com.facebook.spectrum.DefaultPlugins;
import com.facebook.spectrum.EncodedImageSink;
import com.facebook.spectrum.EncodedImageSource;
import com.facebook.spectrum.Spectrum;
import com.facebook.spectrum.SpectrumResult;
import com.facebook.spectrum.image.EncodedImageFormat;
import com.facebook.spectrum.image.ImageSize;
import com.facebook.spectrum.logging.SpectrumLogcatLogger;
import com.facebook.spectrum.options.EncodeOptions;
import com.facebook.spectrum.options.TranscodeOptions;
import com.facebook.spectrum.options.TransformOptions;
import com.facebook.spectrum.requirements.EncodeRequirement;
import com.facebook.spectrum.requirements.ResizeRequirement;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.apache.commons.io.FilenameUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class WorkerRotate extends Worker {
    private final String tag;
    private final Spectrum spectrum;

    public WorkerRotate(Context ctx, WorkerParameters params) {
        super(ctx, params);

        this.tag = "WorkerRotate";
        this.spectrum = Spectrum.make(new SpectrumLogcatLogger(Log.INFO), DefaultPlugins.get());
    }

    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        try {
            String compressedPath = this.getInputData().getString("d_compressed_path");
            String uriRotate = this.getInputData().getString("d_uri_strings");
            int rotateMode = this.getInputData().getInt("d_mode", 0);
            // When the caller gives no angle, the image turns 90 degrees.
            int rotationAngle = this.getInputData().getInt("d_rotate_degree", 90);
            TransformOptions.Builder rotateBuilder = TransformOptions.builder();
            rotateBuilder.rotate(rotationAngle, false, false, true);
            TransformOptions transOptRotate = rotateBuilder.build();
            BitmapTarget bitmapTarget = new BitmapTarget();
            InputStream inputStream = this.getApplicationContext().getContentResolver().openInputStream(Uri.parse(uriRotate));
            SpectrumResult resultRotate = this.spectrum.transform(BitmapFactory.decodeStream(inputStream), bitmapTarget, transOptRotate, "ctxRotate");
            // The stream is only needed for decoding, so it is closed before any encoding starts.
            inputStream.close();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            String imageName = FilenameUtils.getName(compressedPath);
            EncodeRequirement.Mode requirementMode = EncodeRequirement.Mode.LOSSY;
            EncodedImageFormat jpegFormat = EncodedImageFormat.JPEG;
            // The type starts as JPEG; only a webp name or mode 1 or 2 changes it, so png and bmp
            // names still encode as JPEG in other modes.
            EncodedImageFormat requirementType = jpegFormat;
            int quality;
            // The endings are compared case-sensitively; for example, "IMG.JPG" matches none of
            // the checks and keeps quality 60 with JPEG output.
            if (imageName.endsWith("jpeg") || imageName.endsWith("jpg")) {
                quality = pref.getInt("key_jpq_quality", 60);
                Log.i(this.tag, "type = jpg");
            } else {
                quality = 60;
            }

            if (imageName.endsWith("png")) {
                quality = pref.getInt("key_png_quality", 60);
                Log.i(this.tag, "type = png");
            }

            if (imageName.endsWith("bmp")) {
                quality = pref.getInt("key_bmp_quality", 60);
                Log.i(this.tag, "type = bmp");
            }

            if (imageName.endsWith("webp")) {
                quality = pref.getInt("key_webp_quality", 60);
                requirementType = EncodedImageFormat.WEBP;
                Log.i(this.tag, "type = webp");
            }

            // Mode 2 overrides the type chosen from the name; the quality is still passed along
            // but the encoding is lossless.
            if (rotateMode == 2) {
                requirementMode = EncodeRequirement.Mode.LOSSLESS;
                requirementType = EncodedImageFormat.PNG;
            }

            // This requirement is used by every mode except 1, which replaces it below, and 3,
            // which builds its own options.
            EncodeRequirement encodeRequirement = new EncodeRequirement(requirementType, quality, requirementMode);
            if (rotateMode == 1) {
                // The default is "jpeg"; "bmp" maps to PNG, and an unknown value keeps the type
                // chosen from the file name.
                String targetType = pref.getString("sp_to", "jpeg");
                if (targetType != null) {
                    switch (targetType) {
                        case "bmp":
                            requirementType = EncodedImageFormat.PNG;
                            break;
                        case "png":
                            requirementType = EncodedImageFormat.PNG;
                            break;
                        case "jpeg":
                            requirementType = jpegFormat;
                            break;
                        case "webp":
                            requirementType = EncodedImageFormat.WEBP;
                            break;
                        default:
                            break;
                    }
                }
                // Conversion in mode 1 ignores the per-format quality and lets Spectrum choose any
                // compression mode at quality 100.
                encodeRequirement = new EncodeRequirement(requirementType, 100, EncodeRequirement.Mode.ANY);
            }

            EncodeOptions encodeOptsRotate = EncodeOptions.builder(encodeRequirement).build();
            // Nothing is written unless the rotation succeeded; otherwise the job fails without
            // touching compressedPath.
            if (resultRotate.isSuccessful()) {
                SpectrumResult encodeResult;
                if (rotateMode == 3) {
                    // Encode the rotated bitmap losslessly in memory, then transcode it to JPEG of at most 2048x2048
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // A lossless PNG in memory means only the final JPEG transcode loses detail.
                    EncodeOptions pngEncodeOptions = EncodeOptions.builder(new EncodeRequirement(EncodedImageFormat.PNG, 100, EncodeRequirement.Mode.LOSSLESS)).build();
                    this.spectrum.encode(bitmapTarget.getBitmap(), EncodedImageSink.from(byteArrayOutputStream), pngEncodeOptions, "upload_flow_calcite_identifier");
                    // Uses the quality chosen from the preferences but always writes JPEG,
                    // whatever type was chosen above.
                    TranscodeOptions.Builder transcodeBuilder = TranscodeOptions.builder(new EncodeRequirement(jpegFormat, quality));
                    // EXACT_OR_SMALLER only shrinks an image; for example, a 1000x800 image passes
                    // through unscaled, and larger ones are reduced to fit within 2048x2048.
                    transcodeBuilder.resize(ResizeRequirement.Mode.EXACT_OR_SMALLER, new ImageSize(2048, 2048));
                    TranscodeOptions transcodeOptions = transcodeBuilder.build();
                    encodeResult = this.spectrum.transcode(EncodedImageSource.from(byteArrayOutputStream.toByteArray()), EncodedImageSink.from(compressedPath), transcodeOptions, "upload_flow_calcite_identifier");
                } else {
                    encodeResult = this.spectrum.encode(bitmapTarget.getBitmap(), EncodedImageSink.from(compressedPath), encodeOptsRotate, "upload_flow_calcite_identifier");
                }

                // This runs only in mode 2 and only when a path was given, after the PNG is on
                // disk, and it reads and writes the same path.
                if (rotateMode == 2 && compressedPath != null) {
                    (new com.evnedor.icompress.Process()).a(compressedPath, compressedPath);
                }

                // The job reports success as long as the rotation worked, even if the encode
                // failed; the encode outcome is carried as a boolean for the observer to check.
                Pair[] pairs = new Pair[]{TuplesKt.to("d_result_rotate", encodeResult.isSuccessful())};
                Data.Builder dataBuilder = new Data.Builder();
                int index = 0;
                int count = pairs.length;

                while (index < count) {
                    Pair pair = pairs[index];
                    dataBuilder.put((String) pair.getFirst(), pair.getSecond());
                    ++index;
                }

                result = ListenableWorker.Result.success(dataBuilder.build());
            } else {
                Log.e(this.tag, "Result.failure()...");
                result = ListenableWorker.Result.failure();
            }
        } catch (Throwable error) {
            Log.e(this.tag, "Error in rotate", error);
            result = ListenableWorker.Result.failure();
        }
        return result;
    }
}
