/*
 * Before each test, two JPEGs (80x60 and 60x80) are picked through the main button, and the test
 * waits until the list shows two rows. Their outputs are expected as a_1.jpg and b_1.jpg in the
 * app's "compress" folder. Each test then presses one row button or toolbar action and checks
 * files, preferences, started intents or the visibility of the empty-list hint. Because
 * nextStartedActivity pops from a queue that earlier starts may have filled, tests that read it
 * clear the queue first.
 */
package tormemex.corp.truepng.jpg

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowToast
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import tormemex.corp.truepng.jpg.json.JsonStore
import tormemex.corp.truepng.jpg.util.ImageAdapter
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class ResultRowsTest {
    private lateinit var activity: MainActivity
    private lateinit var list: RecyclerView
    private lateinit var outputs: List<File>

    @Before
    fun compressTwoImages() {
        AppHost.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val picked = File(activity.cacheDir, "picked")
        val a = AppHost.picture(picked, "a.jpg", 80, 60)
        val b = AppHost.picture(picked, "b.jpg", 60, 80)
        activity.findViewById<View>(R.id.fab).performClick()
        AppHost.pick(activity, Uri.fromFile(a), Uri.fromFile(b))
        list = activity.findViewById(R.id.recycler_view_main)
        AppHost.waitFor { list.adapter?.itemCount == 2 }
        // Laying the list out makes RecyclerView create and bind view holders, so
        // findViewHolderForAdapterPosition can find rows in the tests.
        AppHost.layout(activity)
        outputs = listOf("a_1.jpg", "b_1.jpg").map { File(activity.getExternalFilesDir("compress"), it) }
    }

    private fun click(position: Int, button: Int) {
        AppHost.layout(activity)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // layout call just above keeps the !! from failing after earlier clicks changed the list.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(button).performClick()
        AppHost.waitFor { true }
    }

    private fun menu(id: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    /** The intent a chooser was started with. */
    private fun chosen(): Intent {
        // Robolectric hands out each started activity once, in start order, so this must be the
        // first start read since the click.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // A chooser wraps the intent the user picks from in EXTRA_INTENT, and that inner intent is
        // the one the test inspects.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun read(uri: Uri) = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    @Test
    fun saveToCopiesTheFileIntoTheChosenDocument() {
        click(0, R.id.btnSave)
        val request = AppHost.started(activity, 4)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        val document = File(activity.cacheDir, "document.jpg")
        var closed = false
        // The shadow resolver gives the app this stream when it opens the document URI for
        // writing. The close override records whether the app closes it, which the test asserts
        // below.
        shadowOf(activity.contentResolver).registerOutputStream(Uri.fromFile(document), object : FileOutputStream(document) {
            override fun close() = super.close().also { closed = true }
        })
        // Delivers the create-document result as if the user had picked the document, which should
        // make the app copy the first row's output into it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))

        assertArrayEquals(outputs[0].readBytes(), document.readBytes())
        assertTrue("the document is closed", closed)
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRecycledRowShowsOnlyItsOwnRecord() {
        val store = JsonStore()
        // Three records are built from the same output file and differ only in the last argument.
        // Binding one holder to each in turn checks that nothing set by an earlier bind stays on
        // the recycled row.
        val records = listOf(4, 1, 0).map { store.toJson("", outputs[0].path, "jpg", "100", it) }
        val adapter = ImageAdapter(activity, records.toTypedArray()) { _, _ -> }
        val row = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        assertEquals(View.VISIBLE, row.editButton.visibility)
        adapter.onBindViewHolder(row, 2)
        assertEquals("", row.compressedText.text.toString())
        // A null typeface counts as not bold.
        assertFalse(row.compressedText.typeface?.isBold ?: false)
    }

    @Test
    fun shareSendsAContentUriOfTheCompressedFile() {
        shadowOf(activity).clearNextStartedActivities()
        click(1, R.id.btnShare)
        val send = chosen()
        assertEquals(Intent.ACTION_SEND, send.action)
        // Without this flag the receiving app could not read the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertArrayEquals(outputs[1].readBytes(), read(uri))
    }

    @Test
    fun removeDeletesTheFileAndTheLastRemovalShowsTheHint() {
        // Seeds a "temp" entry under the output's file name, which removing the row must delete.
        activity.getSharedPreferences("temp", Activity.MODE_PRIVATE).edit().putInt("a_1.jpg", 90).commit()
        click(0, R.id.btnRemove)
        assertEquals(1, list.adapter!!.itemCount)
        assertFalse(outputs[0].exists())
        assertFalse(activity.getSharedPreferences("temp", Activity.MODE_PRIVATE).contains("a_1.jpg"))
        // The hint stays invisible while one row remains.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.tv_main_open_menu).visibility)

        // After the first removal, b is the only row, so it sits at position 0.
        click(0, R.id.btnRemove)
        assertFalse(outputs[1].exists())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_main_open_menu).visibility)
    }

    @Test
    fun editAndARowTapOpenTheViewer() {
        shadowOf(activity).clearNextStartedActivities()
        click(0, R.id.btnEdit)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityView::class.java.name, view.component!!.className)
        assertEquals(outputs[0].path, view.getStringExtra("in_clicked_image"))
        // The viewer gets the URI of the picked source as well as the path of the output.
        assertEquals(Uri.fromFile(File(activity.cacheDir, "picked/a.jpg")).toString(), view.getStringExtra("in_click_image_uri_string"))
        assertEquals(0, view.getIntExtra("in_mode", -1))

        // Tapping the row body, not a button, also starts the viewer, here for the second output.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(outputs[1].path, shadowOf(activity).nextStartedActivity.getStringExtra("in_clicked_image"))
    }

    @Test
    fun shareAllSendsEveryResultAndClearAllEmptiesTheList() {
        assertTrue(menu(R.id.action_share_all).isEnabled)
        shadowOf(activity).clearNextStartedActivities()
        activity.onOptionsItemSelected(menu(R.id.action_share_all))
        val send = chosen()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // The chooser carries the streams as ClipData, which is what the receiving app reads.
        val uris = (0 until send.clipData!!.itemCount).map { send.clipData!!.getItemAt(it).uri }
        // Comparing lists of byte lists also checks the order: the first clip item must hold
        // a_1.jpg's bytes and the second b_1.jpg's.
        assertTrue(outputs.map { it.readBytes().toList() } == uris.map { read(it).toList() })

        activity.onOptionsItemSelected(menu(R.id.action_clear_all))
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(outputs.none { it.exists() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_main_open_menu).visibility)

        // With the list empty, sharing all should show the cannot_share text, which the test
        // searches for anywhere in the window.
        activity.onOptionsItemSelected(menu(R.id.action_share_all))
        AppHost.waitFor { AppHost.texts(activity.window.decorView).contains(activity.getString(R.string.cannot_share)) }
    }
}
