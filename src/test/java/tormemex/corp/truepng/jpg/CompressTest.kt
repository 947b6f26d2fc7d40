/*
 * Tests MainActivity's compression. The floating button and the drawer's upload item both open the
 * picker, and AppHost.pick answers it with files from a cache folder. Each readable image is
 * expected as a JPEG named stem plus "_1.jpg" in the "compress" external folder, with one list row
 * for it. rows() waits for the adapter to hold the given count, then lays the window out so the
 * rows can be read.
 */
package tormemex.corp.truepng.jpg

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CompressTest {
    private lateinit var activity: MainActivity
    private lateinit var picked: File

    @Before
    fun setUp() {
        AppHost.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        picked = File(activity.cacheDir, "picked")
    }

    private fun rows(count: Int): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_main)
        // If fewer rows ever arrive, this waits out AppHost's 30-second limit and fails.
        AppHost.waitFor { list.adapter?.itemCount == count }
        AppHost.layout(activity)
        return list
    }

    private fun compressFolder() = activity.getExternalFilesDir("compress")!!

    @Test
    fun fabCompressesEachPickedImageAndShowsARowForIt() {
        val a = AppHost.picture(picked, "a.jpg", 300, 200)
        val b = AppHost.picture(picked, "b.jpeg", 200, 300)
        val c = AppHost.picture(picked, "c.png", 100, 100, android.graphics.Bitmap.CompressFormat.PNG)
        activity.findViewById<View>(R.id.fab).performClick()
        // Three URIs, so the answer carries them in clipData.
        AppHost.pick(activity, Uri.fromFile(a), Uri.fromFile(b), Uri.fromFile(c))

        val list = rows(3)
        for ((source, name) in listOf(a to "a_1.jpg", b to "b_1.jpg")) {
            val output = File(compressFolder(), name)
            // Each output must be nonempty and smaller than its source, which was written at
            // quality 100.
            assertTrue(name, output.length() in 1 until source.length())
        }
        // The PNG source comes out as a JPEG too.
        assertEquals("image/jpeg", AppHost.bounds(File(compressFolder(), "c_1.jpg")).outMimeType)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.tv_average).text.startsWith("saved"))
        assertEquals("jpg", row.findViewById<TextView>(R.id.tv_file_format).text.toString())
        // The empty-list hint is hidden once rows exist.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tv_main_open_menu).visibility)
        // The count text is waited for, not read at once.
        AppHost.waitFor { AppHost.texts(activity.window.decorView).contains("3 " + activity.getString(R.string.image_files)) }
    }

    @Test
    fun compressForUploadFitsLargeImagesWithin2048() {
        val wide = AppHost.picture(picked, "wide.png", 3000, 1000, android.graphics.Bitmap.CompressFormat.PNG)
        val navView = activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
        activity.onNavigationItemSelected(navView.menu.findItem(R.id.drawer_compress_for_upload))
        AppHost.pick(activity, Uri.fromFile(wide))

        rows(1)
        val options = AppHost.bounds(File(compressFolder(), "wide_1.jpg"))
        // 3000 x 1000 is fitted to a long side of 2048: 1000 x 2048 / 3000 = 682.67, which the
        // test expects as 683.
        assertEquals(2048, options.outWidth)
        assertEquals(683, options.outHeight)
        assertEquals("image/jpeg", options.outMimeType)
    }

    @Test
    fun anImageThatCannotBeReadIsLeftOutAndTheOthersShown() {
        val good = AppHost.picture(picked, "good.jpg", 50, 50)
        val other = AppHost.picture(picked, "other.jpg", 50, 50)
        val missing = Uri.fromFile(File(picked, "missing.jpg"))
        activity.findViewById<View>(R.id.fab).performClick()
        // The unreadable URI sits between two good ones, so the batch must go on past it.
        AppHost.pick(activity, Uri.fromFile(good), missing, Uri.fromFile(other))

        rows(2)
        assertTrue(File(compressFolder(), "good_1.jpg").exists())
        assertTrue(File(compressFolder(), "other_1.jpg").exists())
    }
}
