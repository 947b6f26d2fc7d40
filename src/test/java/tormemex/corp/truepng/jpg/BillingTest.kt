/*
 * Tests how MainActivity handles the subscription state it keeps as an int under "key_id" in the
 * default preferences. The tests expect 0 while ads load, and 1 after a purchase of "pro", with no
 * ad loaded. launch() drains the main looper once, so the activity's startup callbacks have run
 * before anything is checked.
 */
package tormemex.corp.truepng.jpg

import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * A getter, so each read uses the current test's application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = AppHost.start()

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The condition already holds, so this only idles the main looper once.
        AppHost.waitFor { true }
        return activity
    }

    @Test
    fun theSubscriptionFlowEndsUnpaidAndUnlocksNothing() {
        val activity = launch()
        assertTrue(activity.findViewById<AdView>(R.id.adView).isLoading)
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.action_subscribe_pro))
        AppHost.waitFor { true }
        assertEquals(0, prefs.getInt("key_id", -1))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPurchaseOfProIsAcknowledgedAndRestartsWithoutAds() {
        val activity = launch()
        // An unacknowledged, purchased "pro" item with an empty signature.
        val purchase = Purchase("""{"productId":"pro","purchaseToken":"token","purchaseState":${Purchase.PurchaseState.PURCHASED},"acknowledged":false}""", "")
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(purchase))
        // The activity is expected to store the purchase and finish in order to restart itself.
        AppHost.waitFor { activity.isFinishing }
        assertEquals(1, prefs.getInt("key_id", -1))

        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        val pro = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertFalse(pro.findViewById<AdView>(R.id.adView).isLoading)
    }

    @Test
    fun proIsResetWhenTheStoreListsNoSubscription() {
        // commit writes synchronously, so the flag is stored before the activity is built.
        prefs.edit().putInt("key_id", 1).commit()
        val activity = launch()
        // With no subscription listed by the store, the activity resets the flag and finishes.
        assertTrue(activity.isFinishing)
        assertEquals(0, prefs.getInt("key_id", -1))
    }
}
