/*
 * Checks a fresh launch: MainActivity starts UserManualActivity and shows the empty-list hint with
 * its hint string.
 */
package tormemex.corp.truepng.jpg

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = AppHost.start()

    @Test
    fun firstStartOpensTheUserManualAndShowsTheEmptyListHint() {
        // Built without visible(); visibility is read from the view's own flag.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The first started activity is expected to be the manual.
        assertEquals(UserManualActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val hint = activity.findViewById<TextView>(R.id.tv_main_open_menu)
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals(activity.getString(R.string.main_hint), hint.text.toString())
    }
}
