/*
 * Turns a string into a PDF through a native library. convertToPdf first writes the text into a
 * file under the cache directory, named from the input path, then has the native createPDF build
 * the PDF from that directory. A negative native status becomes an IOException, and every failure
 * is logged before it reaches the caller. The library loads once, when the class is first
 * initialized, so a missing library fails at that point rather than on each call.
 */
package tormemex.corp.pdf;

import android.util.Log;

import org.apache.commons.io.FilenameUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class PDFActivity {

    private final String tag = PDFActivity.class.getSimpleName();
    static {
        System.loadLibrary("pdf");
    }

    /**
     * Re-reads the string line by line and appends a newline after each line, so line endings
     * become \n and the text always ends with one. For example, a\r\nb is written as a\nb\n, and
     * an empty string gives an empty file. When the string ends in a png, jpg or jpeg extension,
     * in all-lower or all-upper case only, the label is replaced by one of two fixed names. The
     * file is created or overwritten at folder/label.
     */
    private void writeTextFile(String folder, String label, String string) throws IOException {
        StringReader stringReader = new StringReader(string);
        BufferedReader bufferedReader = new BufferedReader(stringReader);
        StringBuilder stringBuilder = new StringBuilder();
        String lineSeparator = "\n";
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line).append(lineSeparator);
        }
        bufferedReader.close();
        String extension = FilenameUtils.getExtension(string);
        switch (extension){
            case "png":
            case "PNG":
                label = "!@#$%^&()_+d";
                break;
            case "jpg":
            case "JPG":
            case "jpeg":
            case "JPEG":
                label = "!@#$%^&()_+p";
                break;
        }
        String path = folder + File.separator + label;
        File file = new File(path);
        FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
        try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
            bufferedWriter.write(stringBuilder.substring(0, stringBuilder.length()));
        }
    }

    /**
     * For example, /x/notes.report.txt gives notes.report: only the last extension is dropped, and
     * a longer result is cut to 30 characters. An empty base name, as for .txt, becomes _ so the
     * path never ends in a bare separator.
     */
    private String fileLabel(String path) {
        // File label based on the file name
        String label = new File(path).getName();
        label = FilenameUtils.getBaseName(label);
        if (label.length() > 30) {
            label = label.substring(0, 30);
        }
        if (label.isEmpty()) {
            label = "_";
        }
        return label;
    }

    /**
     * Throws IOException when the text file cannot be written or createPDF writes no PDF (a negative
     * result), so that the caller does not take an old file for the new one.
     */
    public void convertToPdf(String pdfFilePath, String cacheDir, String inputFile) throws IOException {
        Log.i(tag, "process: start");
        try {
            // inputFile is used both to name the file and as the text written into it.
            writeTextFile(cacheDir, fileLabel(inputFile), inputFile);
            // createPDF reads from cacheDir, so the text file must be written first.
            int status = createPDF(pdfFilePath, cacheDir, 1, 0, 0, 0);
            if (status < 0) {
                throw new IOException("createPDF wrote no PDF: " + status);
            }
            Log.i(tag, "process: success..." + status);
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(tag, "process: Failed");
            throw e;
        }

    }

    /**
     * Implemented in the library loaded above. convertToPdf treats a negative return as no PDF
     * written and logs any other value as success.
     */
    private native int createPDF(
            String resultName,
            String workingDirectory,
            int orientation,
            int splitEvery,
            int paddingReached,
            int vSplitEvery);
}
