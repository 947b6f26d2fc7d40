/*
 * Checks CustomTabsService.Stub against Remote, a hand-written Binder that plays the service on
 * the other side. asInterface is tried with null, with a local stub and with a plain binder. The
 * proxy must send the interface token and the arguments, return the boolean the other side
 * answers, and rethrow an exception sent back in the reply. Remote takes one queued answer for
 * each successful call.
 */
package remote.customtabs

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomTabsServiceTest {
    /**
     * Must match the token Remote enforces and the one the local stub attaches.
     */
    private val descriptor = "android.support.customtabs.ICustomTabsService"

    /** A service on the other side of the binder: checks the token, records the call, answers in turn. */
    private class Remote(vararg answers: Boolean, val failure: Exception? = null) : Binder() {
        val answers = ArrayDeque(answers.toList())
        val calls = mutableListOf<String>()

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("android.support.customtabs.ICustomTabsService")
            calls += when (code) {
                2 -> "warmUp ${data.readLong()}"
                // A null callback arrives as a null binder, so the safe call makes the entry read
                // "register null".
                3 -> "register ${data.readStrongBinder()?.interfaceDescriptor}"
                else -> "code $code"
            }
            if (failure != null) {
                reply!!.writeException(failure)
            } else {
                reply!!.writeNoException()
                // The answer goes back as 1 or 0; removeFirst throws NoSuchElementException if
                // more calls arrive than answers were queued.
                reply.writeInt(if (answers.removeFirst()) 1 else 0)
            }
            return true
        }
    }

    @Test
    fun asInterfaceHandsBackNullTheLocalServiceOrAProxy() {
        assertNull(CustomTabsService.Stub.asInterface(null))
        val local = object : CustomTabsService.Stub() {
            init {
                // Attaching this stub under the descriptor lets queryLocalInterface find it, so
                // asInterface returns the same object instead of a proxy.
                attachInterface(this, descriptor)
            }

            override fun warmUpWithFlags(l: Long) = true
            override fun registerCallback(customTabsCallback: ICustomTabsCallback?) = true
            override fun asBinder(): IBinder = this
        }
        assertSame(local, CustomTabsService.Stub.asInterface(local))
        val remote = Remote(true)
        val proxy = CustomTabsService.Stub.asInterface(remote)
        // Remote attaches no interface, so asInterface wraps it in a proxy whose asBinder is the
        // remote itself.
        assertSame(remote, proxy.asBinder())
    }

    @Test
    fun theProxySendsEachCallAsItsTransactionAndReturnsTheAnswer() {
        // Answers are taken in order: true for warmUpWithFlags, false for the first
        // registerCallback, true for the second.
        val remote = Remote(true, false, true)
        val service = CustomTabsService.Stub.asInterface(remote)
        val callbackBinder = Binder().apply { attachInterface(null, "callback") }
        val callback = object : ICustomTabsCallback {
            override fun asBinder(): IBinder = callbackBinder
        }

        assertTrue(service.warmUpWithFlags(7))
        assertFalse(service.registerCallback(callback))
        assertTrue(service.registerCallback(null))
        assertEquals(listOf("warmUp 7", "register callback", "register null"), remote.calls)
    }

    @Test(expected = SecurityException::class)
    fun anExceptionTheServiceSendsBackIsRethrown() {
        CustomTabsService.Stub.asInterface(Remote(failure = SecurityException("denied"))).warmUpWithFlags(0)
    }
}
