/*
 * Draws a 240 by 240 ARGB image whose three vertical bands are opaque, fully transparent and half
 * transparent, saves it as PNG, and runs it through the drawer's alpha PNG compression item. The
 * test waits until the result list holds one row, then reads the output from the "compress"
 * folder. It checks that the output uses a palette, that it is smaller than the source, and that
 * each band's alpha survives decoding. The half-transparent band may drift by up to 15 from 128.
 */
package tormemex.corp.truepng.jpg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PngAlphaTest {
    @Test
    fun aPngIsQuantisedToAPaletteKeepingItsTransparency() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Left third an opaque noisy gradient, middle third fully transparent, right third half transparent.
        val size = 240
        val noise = java.util.Random(7)
        val pixels = IntArray(size * size) { i ->
            val x = i % size
            val y = i / size
            // Picks the band from x: 0 to 79 gives 0 and alpha 255, 80 to 159 gives 1 and alpha 0,
            // and 160 to 239 gives 128, so x = 200 falls in the half-transparent band.
            val alpha = when (x / 80) { 0 -> 255; 1 -> 0; else -> 128 }
            // Red and green stay within 0 to 255 because size is 240. The fixed seed 7 makes every
            // run draw the same blue noise.
            Color.argb(alpha, x, y, noise.nextInt(256))
        }
        val source = File(activity.cacheDir, "alpha.png")
        source.outputStream().use {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        val navView = activity.findViewById<NavigationView>(R.id.nav_view)
        activity.onNavigationItemSelected(navView.menu.findItem(R.id.drawer_compress_png_alpha))
        AppHost.pick(activity, Uri.fromFile(source))
        AppHost.waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view_main).adapter?.itemCount == 1 }

        val output = File(activity.getExternalFilesDir("compress"), "alpha_1.png")
        // Byte 25 is the IHDR colour-type field: an 8-byte signature, the chunk length and type,
        // width, height and bit depth come before it. Type 3 means indexed colour.
        assertEquals("palette colour type", 3, output.readBytes()[25].toInt())
        assertTrue(output.length() < source.length())
        val decoded = BitmapFactory.decodeFile(output.path)
        // The sample points at x 40, 120 and 200 lie in the middle of each band, away from the
        // edges that scaling or dithering could blur.
        assertEquals(255, Color.alpha(decoded.getPixel(40, 100)))
        assertEquals(0, Color.alpha(decoded.getPixel(120, 100)))
        assertTrue(abs(Color.alpha(decoded.getPixel(200, 100)) - 128) < 16)
    }
}
