/*
 * Drives the image converter end to end. MainActivity opens ImageConverterActivity from the
 * drawer, the test calls the page's JavaScript bridge directly in place of the web page, and the
 * converter's result goes back to MainActivity. After convert(), MainActivity is expected to open
 * the file picker. The tests then check the stored choices and the picker filter, or answer the
 * picker and wait for the converted files and the list row.
 */
package tormemex.corp.truepng

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tormemex.corp.truepng.jpg.MainActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConvertTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        AppHost.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
    }

    /** Opens the converter from the drawer and presses its button with the page's two choices. */
    private fun convert(from: String, to: String) {
        val navView = main.findViewById<NavigationView>(R.id.nav_view)
        main.onNavigationItemSelected(navView.menu.findItem(R.id.drawer_image_convert))
        // MainActivity starts the converter under request 2; started() skips anything else it
        // started.
        val request = AppHost.started(main, 2)
        val converter = Robolectric.buildActivity(ImageConverterActivity::class.java, request).setup().get()
        val webView = converter.findViewById<WebView>(R.id.web_view_image_converter)
        assertEquals("file:///android_asset/gui/convertImage.html?l=en", shadowOf(webView).lastLoadedUrl)
        // The bridge is registered under the name "Android"; calling it here does what the page's
        // button would.
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as ImageConverterActivity.JsBridge
        bridge.callWith2Arg("c_select_files", from, to)

        assertTrue(converter.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(converter).resultCode)
        // An empty result; MainActivity is then expected to start the picker under request 3.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent())
    }

    @Test
    fun theBridgeStoresTheChoiceAndThePickerFiltersByTheSourceType() {
        convert("bmp", "png")

        val prefs = PreferenceManager.getDefaultSharedPreferences(main)
        assertEquals("bmp", prefs.getString("sp_from", null))
        assertEquals("png", prefs.getString("sp_to", null))
        val picker = AppHost.started(main, 3)
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // Only the source type's MIME type is offered, here the one for bmp.
        assertArrayEquals(arrayOf("image/x-ms-bmp"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
    }

    @Test
    fun goBackClosesTheConverter() {
        val converter = Robolectric.buildActivity(ImageConverterActivity::class.java).setup().get()
        val webView = converter.findViewById<WebView>(R.id.web_view_image_converter)
        (shadowOf(webView).getJavascriptInterface("Android") as ImageConverterActivity.JsBridge).call("c_go_back")
        assertTrue(converter.isFinishing)
    }

    @Test
    fun aJpegIsConvertedToPngAndToWebp() {
        val photo = AppHost.picture(File(main.cacheDir, "picked"), "photo.jpg", 60, 40)
        for ((to, mime) in listOf("png" to "image/png", "webp" to "image/webp")) {
            val list = main.findViewById<RecyclerView>(R.id.recycler_view_main)
            // The wait below needs a new adapter, not just one row, because the first round
            // already leaves itemCount at 1.
            val shown = list.adapter
            convert("jpeg", to)
            AppHost.pick(main, Uri.fromFile(photo))
            AppHost.waitFor { list.adapter !== shown && list.adapter?.itemCount == 1 }
            // The output is named from the source stem plus "_1" and the target extension, so the
            // png and webp rounds write separate files.
            val output = File(main.getExternalFilesDir("compress"), "photo_1.$to")

            val options = AppHost.bounds(output)
            assertEquals(mime, options.outMimeType)
            assertEquals(60, options.outWidth)
        }
        // The list must be laid out before findViewHolderForAdapterPosition returns a row.
        AppHost.layout(main)
        val row = main.findViewById<RecyclerView>(R.id.recycler_view_main).findViewHolderForAdapterPosition(0)!!.itemView
        val format = row.findViewById<TextView>(R.id.tv_compressed)
        // The single row shows the latest conversion, webp, in bold.
        assertEquals("webp", format.text.toString())
        assertEquals(Typeface.BOLD, format.typeface.style and Typeface.BOLD)
        assertEquals("", row.findViewById<TextView>(R.id.tv_average).text.toString())
    }
}
