package tormemex.corp.truepng

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Does the host's part that Android does at process start, and what a user's picker and screen do.
 */
object AppHost {
    /**
     * Creates the providers the manifest declares, so that WorkManager initialises from the
     * manifest for this test's application; the statics of the previous test's process go first.
     */
    fun start() {
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FileProvider::class.java)
    }

    /**
     * Runs the main looper, a frame at a time, until done() holds, while the work runs on
     * WorkManager's threads.
     */
    fun waitFor(seconds: Long = 30, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays the activity's window out at the display's size, as the screen would. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        root.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /** The texts the window shows, a view's description where it has no text. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = when {
            view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
            view.contentDescription != null -> listOf("[${view.contentDescription}]")
            else -> emptyList()
        }
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    /** Writes a gradient image of the given size and format into dir. */
    fun picture(dir: File, name: String, width: Int, height: Int,
                format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): File {
        val pixels = IntArray(width * height) { i ->
            val x = i % width
            val y = i / width
            0xFF000000.toInt() or ((x * 255 / width) shl 16) or ((y * 255 / height) shl 8) or ((x * y) and 0xFF)
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        dir.mkdirs()
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(format, 100, it) }
        return file
    }

    /** The type and size of the image at file, read from its header without its pixels. */
    fun bounds(file: File): BitmapFactory.Options {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        return options
    }

    /** The intent the activity started for a result with this request code, as the system saw it. */
    fun started(activity: Activity, requestCode: Int): Intent {
        while (true) {
            val started = shadowOf(activity).nextStartedActivityForResult ?: error("nothing started for $requestCode")
            if (started.requestCode == requestCode) return started.intent
        }
    }

    /** Answers the open picker (request 3) as the system picker does: one URI in data, more in clipData. */
    fun pick(activity: Activity, vararg uris: Uri) {
        val result = Intent()
        if (uris.size == 1) {
            result.data = uris[0]
        } else {
            val clip = ClipData.newRawUri("", uris[0])
            uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
            result.clipData = clip
        }
        shadowOf(activity).receiveResult(started(activity, 3), Activity.RESULT_OK, result)
    }
}
