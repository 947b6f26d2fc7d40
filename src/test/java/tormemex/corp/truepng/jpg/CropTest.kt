/*
 * Tests the crop path. The image is picked through a FileProvider content URI, and MainActivity
 * starts UCropActivity, which the test only creates and whose result it hands straight back. The
 * output is expected at the source's 120 x 80 size and format, named stem plus "_1" in the
 * "compress" folder. Share-all must then send just that file.
 */
package tormemex.corp.truepng.jpg

import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CropTest {
    /** Picks the image through a content URI, as a picker does, and runs the crop screen. */
    private fun crop(name: String, format: Bitmap.CompressFormat): Pair<MainActivity, File> {
        // Each test calls start() here, since the class has no @Before.
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val source = AppHost.picture(activity.getExternalFilesDir("compress")!!, name, 120, 80, format)
        val navView = activity.findViewById<NavigationView>(R.id.nav_view)
        activity.onNavigationItemSelected(navView.menu.findItem(R.id.drawer_crop_rotate_scale))
        // The authority must match the provider the app declares, or getUriForFile fails.
        AppHost.pick(activity, FileProvider.getUriForFile(activity, "tormemex.corp.truepng.provider", source))

        val request = AppHost.started(activity, 69)
        // Only created; whatever result it holds at that point is passed back unchanged.
        val crop = Robolectric.buildActivity(UCropActivity::class.java, request).create().get()
        shadowOf(activity).receiveResult(request, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        AppHost.waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view_main).adapter?.itemCount == 1 }
        // "photo.jpg" becomes "photo_1.jpg"; every dot in the name gets "_1" put before it.
        return activity to File(activity.getExternalFilesDir("compress"), name.replace(".", "_1."))
    }

    private fun assertImage(file: File, mime: String) {
        val options = AppHost.bounds(file)
        assertEquals(mime, options.outMimeType)
        // No crop or scale is applied, so the size is unchanged.
        assertEquals(120, options.outWidth)
        assertEquals(80, options.outHeight)
    }

    @Test
    fun aCroppedJpegIsWrittenAsJpegAndShownInOneRow() {
        val (activity, output) = crop("photo.jpg", Bitmap.CompressFormat.JPEG)
        assertImage(output, "image/jpeg")

        // Cleared so that the next started activity is the share chooser.
        shadowOf(activity).clearNextStartedActivities()
        activity.onOptionsItemSelected(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_share_all))
        // The chooser wraps the send intent under EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser carries the streams as ClipData, which is what the receiving app reads.
        val shared = (0 until send.clipData!!.itemCount).map { send.clipData!!.getItemAt(it).uri }
        assertEquals(listOf(FileProvider.getUriForFile(activity, "tormemex.corp.truepng.provider", output)), shared)
    }

    @Test
    fun aCroppedPngStaysPng() {
        val (_, output) = crop("pic.png", Bitmap.CompressFormat.PNG)
        assertImage(output, "image/png")
    }
}
