/*
 * Converts one image file into a PDF in a background job, then copies that PDF to a target URI.
 * The input gives the image path ("d_compressed_path") and the target URI ("d_uri_strings"). The
 * image is renamed to a .jpg name, converted into temp.pdf in the app's external "pdf" directory
 * with the "temp" directory as scratch space, and then renamed back. The copy result goes out as
 * "d_result_pdf". Any throwable makes the job fail.
 */
package tormemex.corp.truepng.jpg.worker;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import tormemex.corp.pdf.PDFActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.io.FilesKt;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;

public final class WorkerPDF extends Worker {
    private final String tag;
    private final PDFActivity pdfExporter;

    public WorkerPDF(Context ctx, WorkerParameters params) {
        super(ctx, params);

        this.tag = "WorkerPdf";
        this.pdfExporter = new PDFActivity();
    }

    @Override
    public ListenableWorker.Result doWork() {
        File dir = this.getApplicationContext().getExternalFilesDir("pdf");
        String pdfPath = dir.getPath();
        // The name is fixed, so each run overwrites the temp.pdf from the run before.
        pdfPath = pdfPath + File.separator + "temp.pdf";
        dir = this.getApplicationContext().getExternalFilesDir("temp");
        String tempPath = dir.getPath();

        ListenableWorker.Result result;
        try {
            String imagePath = this.getInputData().getString("d_compressed_path");
            String uriString = this.getInputData().getString("d_uri_strings");
            // Same folder and base name with a .jpg extension; for example, "/x/pics/a.png"
            // becomes "/x/pics/a.jpg".
            String jpgPath = FilenameUtils.getFullPath(imagePath) + FilenameUtils.getBaseName(imagePath) + ".jpg";

            // An IOException fails the work, so nothing is copied to the URI below.
            try {
                // The image is converted under a .jpg name and renamed back afterwards
                (new File(imagePath)).renameTo(new File(jpgPath));
                this.pdfExporter.convertToPdf(pdfPath, tempPath, jpgPath);
            } catch (IOException exception) {
                exception.printStackTrace();
                // Rethrown after logging so the outer catch turns it into failure() once the
                // finally block has run.
                throw exception;
            } finally {
                (new File(jpgPath)).renameTo(new File(imagePath));
                // Runs whether conversion succeeded or not, so the image gets its name back and
                // the temp directory is cleared after every attempt.
                dir = this.getApplicationContext().getExternalFilesDir("temp");
                if (dir.exists()) {
                    FilesKt.deleteRecursively(dir);
                }

            }

            // A one-element array of pairs, copied into the Data builder by key, so the output
            // holds only "d_result_pdf".
            Pair[] pairs = new Pair[1];
            pairs[0] = TuplesKt.to("d_result_pdf", FileCopier.writeFileToUri(this.getApplicationContext(), Uri.parse(uriString), pdfPath));
            Data.Builder dataBuilder = new Data.Builder();
            int index = 0;
            int count = pairs.length;

            while (index < count) {
                Pair pair = pairs[index];
                dataBuilder.put((String) pair.getFirst(), pair.getSecond());
                ++index;
            }

            // Success means the conversion finished and writeFileToUri returned; its value travels
            // in the output data for the observer to check.
            result = ListenableWorker.Result.success(dataBuilder.build());
        } catch (Throwable error) {
            Log.e(this.tag, "Error in pdf export", error);
            result = ListenableWorker.Result.failure();
        }
        return result;
    }
}
