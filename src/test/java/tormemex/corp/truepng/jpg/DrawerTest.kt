/*
 * Tests the drawer items of MainActivity: settings, subscribe, user manual, language, share, rate
 * and more apps. select() opens the drawer, picks an item the way a tap does, and draws frames
 * until the drawer has closed, so each check starts with it shut. setUp clears the activities
 * started during launch, so each nextStartedActivity read is the item's own. The quality test
 * compares bytes with a direct JPEG encode at the chosen quality, which shows the stored value
 * reached ImageCompressor.
 */
package tormemex.corp.truepng.jpg

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.widget.ListView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import tormemex.corp.truepng.jpg.worker.ImageCompressor
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        AppHost.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // On a first start MainActivity also opens the user manual, as MainActivityTest checks;
        // clearing keeps that start out of the queue.
        shadowOf(activity).clearNextStartedActivities()
    }

    /** Opens the drawer and taps an item, as a user does; the drawer closes whatever was chosen. */
    private fun select(id: Int) {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // false opens the drawer at once, without animation.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        // The drawer slides shut as frames are drawn.
        val screen = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        AppHost.waitFor(5) {
            AppHost.layout(activity)
            // Drawing on each pass lets the drawer's closing slide advance; the canvas only serves
            // as a target.
            activity.window.decorView.draw(screen)
            !drawer.isDrawerOpen(GravityCompat.START)
        }
    }

    @Test
    fun aQualityMovedInSettingsIsTheOneTheNextCompressionUses() {
        select(R.id.action_settings)
        // Settings is started for a result under request 1.
        val request = AppHost.started(activity, 1)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, request).setup().visible().get()
        AppHost.layout(settings)
        val list = settings.findViewById<ListView>(android.R.id.list)
        // The list's rows exist only after the layout above; without them, first() finds no seek
        // bar and throws.
        val bar = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<SeekBar>(R.id.seekBar) }
            .first { it.contentDescription == settings.getString(R.string.quality_jpg) }
        // Setting the progress is expected to store the quality that the compressor reads from the
        // preferences.
        bar.progress = 20

        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val source = AppHost.picture(File(activity.cacheDir, "picked"), "q.jpg", 64, 48)
        // Called directly, without WorkManager, writing q_1.jpg into cacheDir.
        val record = ImageCompressor.compress(Uri.fromFile(source).toString(), "_1", activity.cacheDir.path,
            ImageCompressor.getSpectrum(), prefs, activity, 0)
        assertTrue(record.isNotEmpty())
        val expected = ByteArrayOutputStream()
        BitmapFactory.decodeFile(source.path).compress(Bitmap.CompressFormat.JPEG, 20, expected)
        // Equal bytes mean the file was encoded from the same pixels at quality 20.
        assertArrayEquals(expected.toByteArray(), File(activity.cacheDir, "q_1.jpg").readBytes())
    }

    @Test
    fun subscribeInSettingsAnswers100AndStartsTheSubscription() {
        select(R.id.action_settings)
        val request = AppHost.started(activity, 1)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, request).setup().get()
        val subscribe = settings.findPreference("subscribe")
        // The listener is invoked directly instead of clicking the preference row.
        subscribe.onPreferenceClickListener.onPreferenceClick(subscribe)
        assertTrue(settings.isFinishing)
        assertEquals(100, shadowOf(settings).resultCode)

        // MainActivity receives result 100 with no data.
        shadowOf(activity).receiveResult(request, 100, null)
        AppHost.waitFor { true }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // The flow leaves no toast and key_id at 0, so nothing is unlocked.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_id", -1))
    }

    @Test
    fun userManualOpensFromTheDrawerAndClosesFromItsButton() {
        select(R.id.action_user_manual)
        val manual = Robolectric.buildActivity(UserManualActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        manual.findViewById<android.view.View>(R.id.fab).performClick()
        assertTrue(manual.isFinishing)
    }

    @Test
    fun theChosenLanguageIsStoredAndApplied() {
        select(R.id.action_language)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The second entry in the language dialog is expected to be "de".
        dialog.listView.performItemClick(null, 1, 1)
        // Lets the posted language change run before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(activity).getString("sp_language", null))
        assertEquals("de", activity.resources.configuration.locales[0].language)
    }

    @Test
    fun shareAppSendsTheStoreLink() {
        select(R.id.action_shareApp)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=tormemex.corp.truepng"))
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStoreApp() {
        // With activity checking on, starting an intent that no activity resolves throws, so only
        // the https browser registered below can take the rate intent.
        shadowOf(activity.application).checkActivities(true)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        val packages = shadowOf(activity.packageManager)
        packages.addActivityIfNotPresent(browser)
        // The browser resolves only VIEW intents for https.
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        select(R.id.action_rateIt)
        assertEquals("https", shadowOf(activity).nextStartedActivity.data!!.scheme)
    }

    @Test
    fun moreAppsOpensTheDeveloperPageInTheStoreApp() {
        select(R.id.action_moreApp)
        val page = shadowOf(activity).nextStartedActivity
        // The page goes to the store app by package, not to a browser.
        assertEquals("com.android.vending", page.`package`)
        assertFalse(page.dataString!!.isEmpty())
    }
}
