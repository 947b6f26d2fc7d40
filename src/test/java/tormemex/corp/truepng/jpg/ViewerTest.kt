/*
 * Each test writes a 40x20 source JPEG into the cache folder "picked" and a same-size photo_1.jpg
 * into "compress", then opens ActivityView on the copy with the extras the main list sends. The
 * tests cover rotating the file on disk, PDF export through a create-document request and
 * WorkerPDF jobs, the subscribe dialog, the result on up, opening with no extras, and
 * Activity_Share. requestPdf stores key_id = 1 before opening, and export then asks for a
 * document. Without that entry, the test sees the subscribe dialog instead.
 */
package tormemex.corp.truepng.jpg

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import tormemex.corp.truepng.jpg.worker.WorkerPDF
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    private lateinit var source: File
    private lateinit var shown: File

    @Before
    fun setUp() {
        AppHost.start()
        val app = RuntimeEnvironment.getApplication()
        source = AppHost.picture(File(app.cacheDir, "picked"), "photo.jpg", 40, 20)
        shown = AppHost.picture(app.getExternalFilesDir("compress")!!, "photo_1.jpg", 40, 20)
    }

    private fun open(file: File = shown, vararg extras: Pair<String, Any>): ActivityView {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityView::class.java)
            .putExtra("in_clicked_image", file.path)
            .putExtra("in_click_image_uri_string", Uri.fromFile(source).toString())
            .putExtra("in_mode", 0)
        // Only Boolean extras are put into the intent; values of any other type are dropped.
        for ((key, value) in extras) if (value is Boolean) intent.putExtra(key, value)
        return Robolectric.buildActivity(ActivityView::class.java, intent).setup().visible().get()
    }

    private fun size(file: File): Pair<Int, Int> {
        val options = AppHost.bounds(file)
        return options.outWidth to options.outHeight
    }

    @Test
    fun rotateTurnsTheFileOnDiskAndKeepsTheAngle() {
        val view = open()
        val temp = view.getSharedPreferences("temp", Activity.MODE_PRIVATE)
        view.findViewById<View>(R.id.fabActivityViewRotateRight).performClick()
        // A right turn must swap the stored size to 20 wide by 40 high. The wait also needs a
        // toast, which is read just below.
        AppHost.waitFor { size(shown) == 20 to 40 && ShadowToast.getTextOfLatestToast() != null }
        // The angle is kept in the "temp" preferences under the file name: 90 after turning right,
        // and back to 0 after turning left.
        assertEquals(90, temp.getInt("photo_1.jpg", -1))
        assertEquals(view.getString(R.string.rotate), ShadowToast.getTextOfLatestToast())

        view.findViewById<View>(R.id.fabActivityViewRotateLeft).performClick()
        AppHost.waitFor { size(shown) == 40 to 20 }
        assertEquals(0, temp.getInt("photo_1.jpg", -1))
    }

    /** Exports the file as PDF into a document in the cache folder, named after it. */
    private fun requestPdf(file: File): File {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("key_id", 1).commit()
        val view = open(file)
        view.onOptionsItemSelected(RoboMenuItem(R.id.menu_activity_share_export_pdf))
        val request = AppHost.started(view, 5)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        // The document is named after the image, so photo_1.jpg exports to photo_1.jpg.pdf in the
        // viewer's cache folder.
        val document = File(view.cacheDir, "${file.name}.pdf")
        shadowOf(view).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        return document
    }

    private fun exportPdf(file: File): ByteArray {
        val document = requestPdf(file)
        // Waits for both the dialog shown after export and a non-empty document, because the file
        // is written by background work.
        AppHost.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true && document.length() > 0 }
        return document.readBytes()
    }

    private fun assertOnePage(pdf: ByteArray, width: Int, height: Int) {
        // ISO-8859-1 maps each byte to one char, so binary streams in the PDF cannot break the
        // string, and the plain-text keys can be searched.
        val text = String(pdf, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF"))
        // The trailing space keeps "/Count 10" and similar counts from matching.
        assertTrue(text.contains("/Count 1 "))
        // The page's MediaBox must equal the image's pixel size, for example 0 0 40 20 for
        // photo_1.jpg.
        assertTrue(text.contains("/MediaBox [0 0 $width $height]"))
    }

    @Test
    fun exportAsPdfWritesOnePageTheSizeOfTheImage() {
        assertOnePage(exportPdf(shown), 40, 20)
        val png = AppHost.picture(shown.parentFile!!, "drawing_1.png", 30, 50, Bitmap.CompressFormat.PNG)
        assertOnePage(exportPdf(png), 30, 50)
        assertTrue("the image keeps its name", png.exists())
    }

    @Test
    fun aFailedExportKeepsTheImageNameAndWritesNoDocument() {
        // A good export runs first, so WorkerPDF has one finished job before the broken image adds
        // a second.
        exportPdf(shown)
        // A text file named .png cannot be decoded, so its export fails.
        val broken = File(shown.parentFile, "broken_1.png").apply { writeText("not an image") }
        val document = requestPdf(broken)
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // Waits by job state rather than by dialog, because a failed export is not expected to
        // write anything the test could wait on.
        AppHost.waitFor { workManager.getWorkInfosByTag(WorkerPDF::class.java.name).get().count { it.state.isFinished } == 2 }
        assertTrue("the image keeps its name", broken.exists())
        assertFalse("nothing is written to the document", document.exists())
    }

    @Test
    fun openingWithoutAnImageDoesNotCrash() {
        // The intent carries none of the image extras. The activity must get through setup without
        // finishing.
        val view = Robolectric.buildActivity(ActivityView::class.java, Intent(RuntimeEnvironment.getApplication(), ActivityView::class.java)).setup().get()
        assertFalse(view.isFinishing)
    }

    @Test
    fun exportAsPdfWithoutProAsksToSubscribe() {
        val view = open()
        view.onOptionsItemSelected(RoboMenuItem(R.id.menu_activity_share_export_pdf))
        // No activity was started for a result, so no document was requested.
        assertNull(shadowOf(view).nextStartedActivityForResult)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains(view.getString(R.string.subscribe_pro)))
    }

    @Test
    fun upReturns101WhenAskedNotToFinish() {
        // Passes in_is_finish as false. Up should then finish the viewer with result code 101.
        val view = open(shown, "in_is_finish" to false)
        view.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(view.isFinishing)
        assertEquals(101, shadowOf(view).resultCode)
    }

    @Test
    fun olderViewerShowsThePathAndSharesTheImage() {
        // Activity_Share is opened with only the image path.
        val intent = Intent(RuntimeEnvironment.getApplication(), Activity_Share::class.java).putExtra("in_clicked_image", shown.path)
        val share = Robolectric.buildActivity(Activity_Share::class.java, intent).setup().visible().get()
        AppHost.waitFor { true }
        assertTrue(AppHost.texts(share.window.decorView).contains(shown.path))

        share.findViewById<View>(R.id.fab_share).performClick()
        // The started activity is a chooser, and its EXTRA_INTENT holds the send intent with the
        // image stream.
        val send = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertArrayEquals(shown.readBytes(), share.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        share.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(share.isFinishing)
    }
}
