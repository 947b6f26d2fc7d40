/*
 * Shows one image file full-screen, given by path through intent extras, and lets the user share
 * it, rotate it or export it as a PDF. Rotation and PDF export are sent to WorkManager as one-time
 * requests whose input carries the file path and a URI string. Each request's WorkInfo LiveData is
 * observed with this activity as lifecycle owner, so its loading dialog closes once the work
 * finishes. onCreate must run initLoadingDialogs before any work can start, because both work
 * paths use those lateinit dialogs. The rotation angle is kept per file name in the "temp" shared
 * preferences.
 */
package tormemex.corp.truepng.jpg

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import tormemex.corp.truepng.R
import tormemex.corp.truepng.databinding.ActivityViewBinding
import tormemex.corp.truepng.jpg.util.DialogHelper
import tormemex.corp.truepng.jpg.worker.WorkerPDF
import tormemex.corp.truepng.jpg.worker.WorkerRotate
import com.davemorrissey.labs.subscaleview.ImageSource
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import java.io.File

class ActivityView : AppCompatActivity() {
    private lateinit var binding: ActivityViewBinding
    private lateinit var loadingDialogPdf: AlertDialog
    private lateinit var loadingDialogRotate: AlertDialog
    /**
     * Set only when the "in_clicked_image" extra is non-empty; setupListeners checks it, the
     * listeners and the info dialog read it without checking.
     */
    private lateinit var file: File
    /**
     * URI string from the "in_click_image_uri_string" extra, passed unchanged to the rotate
     * worker; stays empty when that extra is absent.
     */
    private var uriString = ""
    /**
     * Read from "in_mode" with default 0 and forwarded only to the rotate worker as "d_mode".
     */
    private var mode = 0
    private val TAG = "ActivityView"
    /**
     * When false, leaving through back or home sets result code 101 for the caller; it changes
     * only if the "in_is_finish" extra is present.
     */
    private var isFinishOnExit = true

    /**
     * Enqueues WorkerPDF with the image path and the document URI picked by the user, and shows
     * the PDF loading dialog while the work runs.
     */
    private fun startPdfWork(uriStrings: String) {
        Log.i(TAG, "pdf process start...")

        val workData = Data.Builder()
                .putString("d_compressed_path", file.path)
                .putString("d_uri_strings", uriStrings)
                .build()
        val myWorkRequest = OneTimeWorkRequest.Builder(WorkerPDF::class.java)
                .setInputData(workData)
                .build()

        // The observer may fire several times: the success dialog appears whenever the output
        // holds d_result_pdf true, and the loading dialog closes on any finished state, including
        // failure or cancellation.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(myWorkRequest.id).observe(this,
                { workInfo ->
                    if (workInfo.outputData.getBoolean("d_result_pdf", false)) {
                        val dialog = DialogHelper()
                        dialog.showMessageDialog(this, R.string.successful, R.string.export_as_pdf)
                    }
                    if (workInfo.state.isFinished) {
                        loadingDialogPdf.dismiss()
                    }
                })

        loadingDialogPdf.show()

        WorkManager.getInstance(this).enqueue(myWorkRequest)
        Log.i(TAG, "pdf process end...")
    }

    private fun setupListeners() {
        binding.fabShare.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this, "tormemex.corp.truepng.provider", file)
            )
            intent.type = "image/*"
            startActivity(
                Intent.createChooser(
                    intent, resources.getString(R.string.share)
                )
            )
        }

        // One angle shared by both rotate listeners through closure capture, seeded from the saved
        // value so rotation continues from the last angle stored for this file name.
        var degree = 0
        val sharedPreferences = getSharedPreferences("temp", MODE_PRIVATE)
        // The isInitialized guard matters because file is never set when no path extra arrived;
        // the angle then starts at 0.
        if (::file.isInitialized && sharedPreferences.contains(file.name)) {
            degree = sharedPreferences.getInt(file.name, 0)
        }

        binding.fabActivityViewRotateLeft.setOnClickListener {
            loadingDialogRotate.show()
            // Steps down by 90 and wraps: from 0 the angle goes -90, -180, -270, then -360 falls
            // below -270 and resets to 0.
            degree -= 90
            if (degree < -270) {
                degree = 0
            }
            startRotateWork(uriString, degree)
            // The new angle is saved after enqueueing and keyed by file name only, so files with
            // the same name in different folders share one angle.
            val editor = sharedPreferences.edit()
            editor.putInt(file.name, degree).apply()
        }

        binding.fabActivityViewRotateRight.setOnClickListener {
            loadingDialogRotate.show()
            // Mirror of the left turn: 90, 180, 270, then 360 exceeds 270 and resets to 0.
            degree += 90
            if (degree > 270) {
                degree = 0
            }
            startRotateWork(uriString, degree)
            val editor = sharedPreferences.edit()
            editor.putInt(file.name, degree).apply()
        }
    }

    /**
     * Both dialogs are built once here and reused; the work methods only show and dismiss them.
     */
    private fun initLoadingDialogs() {
        Log.i(TAG, "ini...")
        val dialog = DialogHelper()
        loadingDialogPdf = dialog.createLoadingDialog(
            this,
            R.string.processing,
            R.string.export_as_pdf
        )
        loadingDialogRotate =
            DialogHelper().createLoadingDialog(this, R.string.processing, R.string.rotating)
    }

    /**
     * Builds the text from the file name, its current byte length formatted by commons-io
     * (2,500,000 bytes gives "2 MB"), and the image view's sWidth and sHeight.
     */
    private fun showMoreInfoDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.more_info))
        dialog.setMessage(
            getString(R.string.file_name) + " :\n"
                    + file.name
                    + "\n\n"
                    + getString(R.string.compressed_size) + " :\n"
                    + FileUtils.byteCountToDisplaySize(file.length())
                    + "\n\n"
                    + getString(R.string.width) + " X " + getString(R.string.height)
                    + "\n"
                    + binding.imageView.sWidth
                    + " X "
                    + binding.imageView.sHeight
        )
        // Both buttons use do-nothing listeners, so either one just closes the dialog.
        dialog.setPositiveButton(
            getString(android.R.string.ok),
            NoOpOkClickListener
        ).setNegativeButton(
            getString(android.R.string.cancel),
            NoOpCancelClickListener
        )
        val alertDialog = dialog.create()
        alertDialog.show()
    }

    /**
     * Unlike the PDF path, the loading dialog is shown by the click listener before this call, and
     * the worker also receives the absolute angle and the mode.
     */
    private fun startRotateWork(uriStrings: String, degree: Int) {
        Log.i(TAG, "rotate process start...")

        val workData = Data.Builder()
                .putString("d_compressed_path", file.path)
                .putString("d_uri_strings", uriStrings)
                .putInt("d_rotate_degree", degree)
                .putInt("d_mode", mode)
                .build()
        val myWorkRequest = OneTimeWorkRequest.Builder(WorkerRotate::class.java)
                .setInputData(workData)
                .build()

        WorkManager.getInstance(this).getWorkInfoByIdLiveData(myWorkRequest.id).observe(this, {
            if (it.outputData.getBoolean("d_result_rotate", false)) {
                Toast.makeText(this, R.string.rotate, Toast.LENGTH_SHORT).show()
                // After the worker reports success, the image is reloaded from the same file path.
                binding.imageView.setImage(ImageSource.uri(Uri.fromFile(file)))
            }
            if (it.state.isFinished) {
                loadingDialogRotate.dismiss()
            }
        })
        WorkManager.getInstance(this).enqueue(myWorkRequest)
        Log.i(TAG, "rotate process end...")
    }

    private fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5 is the request code of the PDF export document picker
        if (requestCode == 5
            && resultCode == RESULT_OK
            && data != null
        ) {
            // The picked document's URI goes to the PDF worker as d_uri_strings.
            startPdfWork(data.data.toString())
        }
    }

    /**
     * When isFinishOnExit is false, result 101 is set before the activity closes.
     */
    override fun onBackPressed() {
        if (!isFinishOnExit) {
            setResult(101)
            finish()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupActionBar()
        initLoadingDialogs()

        // Without extras only an error is logged, and file, uriString and mode keep their
        // defaults.
        val bundle = intent.extras
        if (bundle != null) {
            with(bundle) {
                val path = getString("in_clicked_image")
                uriString = getString("in_click_image_uri_string", "")
                mode = getInt("in_mode", 0)
                getBoolean("in_compress_for_upload", false)
                // A null or empty path skips the file assignment, the image load and the snackbar.
                if (!TextUtils.isEmpty(path) && path != null) {
                    file = File(path)
                    binding.imageView.setImage(ImageSource.uri(Uri.fromFile(file)))
                    val fileName = FilenameUtils.getName(path)

                    val rootView = findViewById<ViewGroup>(android.R.id.content)
                    // The snackbar is attached to the first child of the content frame, which is
                    // the layout root set by setContentView; LENGTH_INDEFINITE keeps it visible
                    // until it is dismissed or replaced.
                    val parentView = rootView.getChildAt(0) as ViewGroup
                    Snackbar.make(parentView, fileName, Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string.more_info)) {
                                showMoreInfoDialog()
                            }
                            .show()
                }
                // Checking hasExtra first means an explicit false is used, while a missing extra
                // leaves the default true.
                if (intent.hasExtra("in_is_finish")) {
                    isFinishOnExit = getBoolean("in_is_finish")
                }
            }
        } else {
            Log.e(
                ActivityView::class.java.simpleName,
                "Error (Bundle is null)",
            )
        }

        val defaultSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        // Ads load only when "key_id" is 0, which is also the value read when the key is absent.
        val isPurchased = defaultSharedPreferences.getInt("key_id", 0)
        if (isPurchased == 0) {
            val adView: AdView = findViewById(R.id.adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }

        Log.i(TAG, "onCreate()")
        // Runs after the extras are read because it uses file's name to seed the saved rotation
        // angle.
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_share, menu)
        return true
    }

    /**
     * Home returns early; the other items, handled or not, fall through to the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val id = item.itemId
        if (id == android.R.id.home) {
            if (!isFinishOnExit) {
                setResult(101)
            }
            finish()
            return true
        }
        if (id == R.id.menu_activity_share_more_info) {
            showMoreInfoDialog()
        }
        if (id == R.id.menu_activity_share_export_pdf) {
            // PDF export needs "key_id" to be exactly 1; any other value shows the subscribe
            // message instead.
            if (prefs.getInt("key_id", 0) == 1) {
                val extension = FilenameUtils.getExtension(file.path)
                // Matching is a case-insensitive substring test, so "Jpeg" passes through "JPE"
                // and "PNG" through "png", while an extension such as "webp" gets the
                // unsupported-format toast.
                if (extension.contains("png", true)
                    || extension.contains("JPG", true)
                    || extension.contains("JPE", true)
                    || extension.contains("JPEG", true)
                ) {
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "application/pdf"
                    intent.putExtra(
                        Intent.EXTRA_TITLE,
                        FilenameUtils.getBaseName(file.path) + ".pdf"
                    )
                    // Request code 5 links the picker's result back to onActivityResult.
                    startActivityForResult(intent, 5)
                } else {
                    Toast.makeText(this, R.string.pdf_support_format, Toast.LENGTH_SHORT).show()
                }
            } else {
                DialogHelper().showMessageDialog(
                    this,
                    R.string.subscribe_pro,
                    R.string.benefits_subscribe
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
