/*
 * Launches MainActivity, draws its laid-out window at the display's size into target/screen.png, a
 * path relative to the working directory, and prints the texts it shows. It has no assertions and
 * fails only if a step throws.
 */
package tormemex.corp.truepng

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tormemex.corp.truepng.jpg.MainActivity
import java.io.File

/**
 * The start command (README): launches MainActivity under Robolectric, writes the screen to
 * target/screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Runs posted main-thread work so the drawn screen reflects it.
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.layout(activity)
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val screen = File("target/screen.png")
        screen.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${screen.absolutePath}")
        // Texts come only from views that are shown, with a content description in brackets where
        // a view has no text.
        AppHost.texts(root).forEach(::println)
    }
}
