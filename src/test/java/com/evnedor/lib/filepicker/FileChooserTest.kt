/*
 * Robolectric tests drive the file chooser through taps and menu items over a small mounted
 * external storage tree that setUp builds before each test, and check its listings, selections and
 * returned result. The helpers open a fully laid-out activity, build a chooser intent for a mode,
 * and find a row's views by adapter position, so every position in an assertion is a row of the
 * current listing. Several tests also run the chooser of tormemex.corp.filechooser against the
 * same storage.
 */
package com.evnedor.lib.filepicker

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import tormemex.corp.truepng.AppHost
import tormemex.corp.truepng.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileChooserTest {
    /**
     * Root of the shadowed external storage, refilled by setUp for each test.
     */
    private lateinit var storage: File

    @Before
    fun setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        storage = Environment.getExternalStorageDirectory()
        // The tree is Camera holding a.jpg and b.png, Docs holding x.txt, and photo.jpg and
        // notes.txt at the root.
        AppHost.picture(File(storage, "Camera"), "a.jpg", 8, 8)
        AppHost.picture(File(storage, "Camera"), "b.png", 8, 8, android.graphics.Bitmap.CompressFormat.PNG)
        File(storage, "Docs").mkdirs()
        File(storage, "Docs/x.txt").writeText("x")
        AppHost.picture(storage, "photo.jpg", 8, 8)
        File(storage, "notes.txt").writeText("notes")
    }

    private fun open(intent: Intent): FileChooserMainActivity = open(FileChooserMainActivity::class.java, intent)

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val chooser = Robolectric.buildActivity(type, intent).setup().visible().get()
        AppHost.layout(chooser)
        return chooser
    }

    private fun chooser(mode: String) = Intent(RuntimeEnvironment.getApplication(), FileChooserMainActivity::class.java).putExtra("in_mode", mode)

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
     * then throws, so layout must be rerun after every change to the listing.
     */
    private fun row(chooser: Activity, position: Int) =
        chooser.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun name(chooser: Activity, position: Int) = row(chooser, position).findViewById<TextView>(R.id.fc_text_name).text.toString()

    @Test
    fun filesModeListsFoldersFirstAndTheFilteredFilesAndReturnsTheCheckedOnes() {
        // With the filter jpg, the root lists both folders first and then photo.jpg; notes.txt is
        // filtered out, and Camera's count of 1 covers only a.jpg.
        val chooser = open(chooser("in_select_multiple_files").putExtra("in_file_filter_extension", arrayOf("jpg")))
        assertEquals(listOf(File(storage, "Camera").path, File(storage, "Docs").path, File(storage, "photo.jpg").path), chooser.displayPaths)
        assertEquals("Camera", name(chooser, 0))
        assertEquals("1", row(chooser, 0).findViewById<TextView>(R.id.fc_text_row_count).text.toString())

        // Row 2 is photo.jpg; checking it and pressing Done must return result code 98 with only
        // that path.
        row(chooser, 2).findViewById<CheckBox>(R.id.fc_checkBox).performClick()
        chooser.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        assertEquals(98, shadowOf(chooser).resultCode)
        assertEquals(arrayListOf(File(storage, "photo.jpg").path), shadowOf(chooser).resultIntent.getStringArrayListExtra("in_selected_path"))
    }

    @Test
    fun aFolderTapOpensItAndUpGoesBackToTheParent() {
        val chooser = open(chooser("in_select_multiple_files"))
        // Tapping Camera's frame in file mode replaces the listing with Camera's two files,
        // because no filter is set.
        row(chooser, 0).findViewById<android.view.View>(R.id.fc_frame_layout).performClick()
        assertEquals(listOf(File(storage, "Camera/a.jpg").path, File(storage, "Camera/b.png").path), chooser.displayPaths)

        chooser.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(chooser.displayPaths.contains(File(storage, "Camera").path))
        assertFalse(chooser.isFinishing)
    }

    @Test
    fun doneWithNothingSelectedAsksForAFileAndStays() {
        val chooser = open(chooser("in_select_multiple_files"))
        chooser.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        assertEquals(chooser.getString(R.string.please_select_file), ShadowToast.getTextOfLatestToast())
        assertFalse(chooser.isFinishing)
    }

    @Test
    fun imageModeShowsOneTilePerFolderAndPassesTheAlbumsChoiceOn() {
        val overview = open(chooser("in_select_multiple_image"))
        // In image mode, displayPaths holds folder names rather than full paths, and the tile name
        // adds the picture count.
        val camera = overview.displayPaths.indexOf("Camera")
        assertEquals("Camera (2)", name(overview, camera))

        row(overview, camera).findViewById<android.view.View>(R.id.fc_frame_layout).performClick()
        // The tap starts request 1; its intent is opened as the album screen, which shows Camera
        // (2) in its title.
        val request = AppHost.started(overview, 1)
        val album = open(request)
        assertEquals("Camera (2)", album.title.toString())
        // Checking row 1 picks b.png, the path the overview must return in the end.
        row(album, 1).findViewById<CheckBox>(R.id.fc_checkBox).performClick()
        album.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        assertEquals(100, shadowOf(album).resultCode)

        // Passing the album's code 100 and data back to the overview must make the overview finish
        // with 98 and the album's paths.
        shadowOf(overview).receiveResult(request, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        assertTrue(overview.isFinishing)
        assertEquals(98, shadowOf(overview).resultCode)
        assertEquals(arrayListOf(File(storage, "Camera/b.png").path), shadowOf(overview).resultIntent.getStringArrayListExtra("in_selected_path"))
    }

    /** Opens Docs, which holds three folders, and chooses the third with its radio button. */
    private fun chooseTheThirdFolderOfDocs(chooser: Activity, paths: List<String>) {
        // The three folders are made after the chooser opened, so they appear only when the tap
        // lists Docs.
        listOf("a", "b", "c").forEach { File(storage, "Docs/$it").mkdirs() }
        row(chooser, paths.indexOf(File(storage, "Docs").path)).findViewById<View>(R.id.fc_frame_layout).performClick()
        AppHost.layout(chooser)
        // In folder mode, Docs lists a, b and c, so row 2 is c.
        row(chooser, 2).findViewById<View>(R.id.fc_radioButton).performClick()
        AppHost.layout(chooser)
    }

    private fun chosen(chooser: Activity): List<String> {
        chooser.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        return shadowOf(chooser).resultIntent.getStringArrayListExtra("in_selected_path")!!
    }

    @Test
    fun folderModeBackAfterAChoiceSelectsTheParentsFirstFolder() {
        val chooser = open(chooser("in_select_one_dir"))
        chooseTheThirdFolderOfDocs(chooser, chooser.displayPaths)
        // Back after choosing c must move up and select the parent's first folder, which Done then
        // returns on its own.
        chooser.onBackPressed()
        AppHost.layout(chooser)
        assertEquals(listOf(chooser.displayPaths[0]), chosen(chooser))
    }

    @Test
    fun theOlderChooserKeepsItsChoiceInStepWithTheListing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), tormemex.corp.filechooser.FileChooserMainActivity::class.java)
            .putExtra("in_mode", "in_select_one_dir")
        val chooser = open(tormemex.corp.filechooser.FileChooserMainActivity::class.java, intent)
        val list = chooser.findViewById<RecyclerView>(R.id.recycler_view)
        // The listing is read from the row names and turned into paths under storage.
        val names = (0 until list.adapter!!.itemCount).map { name(chooser, it) }
        chooseTheThirdFolderOfDocs(chooser, names.map { File(storage, it).path })
        // Home moves up from Docs, and the choice must follow to the first row of the new listing.
        chooser.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        AppHost.layout(chooser)
        assertEquals(listOf(File(storage, name(chooser, 0)).path), chosen(chooser))

        // A folder that can no longer be listed opens as its own single entry.
        val camera = (0 until list.adapter!!.itemCount).first { name(chooser, it) == "Camera" }
        // Camera is deleted after it was listed, so the tap reaches a folder that can no longer be
        // listed.
        File(storage, "Camera").deleteRecursively()
        row(chooser, camera).findViewById<View>(R.id.fc_frame_layout).performClick()
        AppHost.layout(chooser)
        assertEquals(listOf("Camera"), (0 until list.adapter!!.itemCount).map { name(chooser, it) })
    }

    @Test
    fun theOlderChooserOpensEmptyOnAStartFolderItCannotList() {
        // With storage removed, both modes must open with no rows instead of failing.
        storage.deleteRecursively()
        for (mode in listOf("in_select_multiple_files", "in_select_one_dir")) {
            val intent = Intent(RuntimeEnvironment.getApplication(), tormemex.corp.filechooser.FileChooserMainActivity::class.java)
                .putExtra("in_mode", mode)
            assertEquals(0, open(tormemex.corp.filechooser.FileChooserMainActivity::class.java, intent).findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        }
    }

    @Test
    fun theOlderChooserReturnsThePreselectedFolder() {
        val intent = Intent(RuntimeEnvironment.getApplication(), tormemex.corp.filechooser.FileChooserMainActivity::class.java)
            .putExtra("in_mode", "in_select_one_dir")
        val chooser = Robolectric.buildActivity(tormemex.corp.filechooser.FileChooserMainActivity::class.java, intent).setup().visible().get()
        AppHost.layout(chooser)
        val first = name(chooser, 0)
        // Done without any tap returns the first folder, which the chooser selects when it opens.
        chooser.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        assertEquals(98, shadowOf(chooser).resultCode)
        assertEquals(arrayListOf(File(storage, first).path), shadowOf(chooser).resultIntent.getStringArrayListExtra("in_selected_path"))
    }
}
