package tormemex.corp.truepng

import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.util.concurrent.TimeUnit

/**
 * Does the host's part that Android does at process start: creates the providers the manifest
 * declares, so that WorkManager initialises from the manifest.
 */
object AppHost {
    fun start() {
        try {
            WorkManager.getInstance(RuntimeEnvironment.getApplication())
        } catch (e: IllegalStateException) {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "tormemex.corp.truepng.androidx-startup")
        }
    }

    /** Idles the main looper until done() holds, while the work runs on WorkManager's threads. */
    fun waitFor(seconds: Long = 20, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
