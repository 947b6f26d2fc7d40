package tormemex.corp.truepng.jpg.worker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies a file into a document the user chose.
 */
public final class FileCopier {
    private FileCopier() {
    }

    /**
     * Returns true once every byte of the file at path is written to uri, false when the file or the
     * document cannot be opened.
     */
    public static boolean writeFileToUri(Context context, Uri uri, String path) {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            FileUtils.copyFile(new File(path), out);
            return true;
        } catch (IOException e) {
            Log.e("FileCopier", "cannot write " + uri, e);
            return false;
        }
    }
}
