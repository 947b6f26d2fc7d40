/*
 * Runs the main screen: the user picks images from the drawer, the floating button or the
 * converter screen, the chosen URIs go to CompressViewModel for background work, and the results
 * are listed in a RecyclerView where each can be deleted, saved elsewhere or shared together. The
 * mode field records which action started the pick and travels with the URIs to the view model, so
 * it must be set before pickImages or pickPngImage runs. Results return through onActivityResult,
 * keyed by request code, and through the WorkInfo observer, which drives the loading dialog and
 * then onWorkFinished. Ads and pro features hinge on the integer preference key_id: 0 shows ads
 * and 1 marks pro, and both the purchase path and the billing-setup check rewrite it and relaunch
 * the activity. Temporary output lives in the external "compress" folder, which is wiped on create
 * and destroy along with the "temp" preferences.
 */
package tormemex.corp.truepng.jpg

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import tormemex.corp.truepng.ImageConverterActivity
import tormemex.corp.truepng.R
import tormemex.corp.truepng.databinding.ActivityMainBinding
import tormemex.corp.truepng.databinding.DialogLoadingBinding
import tormemex.corp.truepng.jpg.json.JsonStore
import tormemex.corp.truepng.jpg.util.ImageAdapter
import tormemex.corp.truepng.jpg.util.LanguageManager
import tormemex.corp.truepng.jpg.viewmodel.CompressViewModel
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import java.io.File

/**
 * Serves as its own billing purchase listener and navigation drawer listener, so purchase updates
 * and drawer clicks both arrive on this instance.
 */
class MainActivity : AppCompatActivity(), PurchasesUpdatedListener,
    NavigationView.OnNavigationItemSelectedListener {

    private val tag = MainActivity::class.java.simpleName

    private lateinit var _binding: ActivityMainBinding
    private lateinit var loadingDialog: AlertDialog
    private lateinit var sp: SharedPreferences
    private lateinit var spTemp: SharedPreferences
    /**
     * Stays null unless onCreate finds key_id equal to 0; the pickers dereference it only under
     * that same key_id check.
     */
    private var interstitialAd: InterstitialAd?                  = null
    private lateinit var viewModel:         CompressViewModel
    private lateinit var imageItemBuilder: JsonStore
    /**
     * Read once in init from key_id == 1; the billing setup callback compares it with the live
     * subscription list to downgrade a lapsed user.
     */
    private var                  isPro = false
    /**
     * Set only inside the billing setup callback, so until the connection succeeds
     * launchSubscription shows the not-supported toast.
     */
    private var                  isSubscriptionAvailable = false
    private lateinit var         billingClient: BillingClient
    private lateinit var         langManager: LanguageManager

    /**
     * Number of images in the current pick, used as the denominator of the progress text, e.g. 2
     * done of 5 picked gives "... 2/5".
     */
    private       var    selectedCount = 0
    /**
     * Values used by the drawer handlers: 0 plain compress, 1 after the converter screen, 2 PNG
     * alpha, 3 compress for upload, 4 crop, scale and rotate.
     */
    private       var    mode          = 0
    private lateinit var recyclerView:  RecyclerView
    /**
     * Destination file for uCrop, written by cropImage and read when the crop result (request 69)
     * arrives; clearTempFiles resets it to "", which also initialises it on create.
     */
    private lateinit var uCropDestFilePath: String
    /**
     * Source file for the save-to copy, kept here because the create-document result only carries
     * the destination URI.
     */
    private lateinit var savePath: String
    /**
     * Paths of the result files currently listed; its size enables share-all in
     * onPrepareOptionsMenu and decides when the open-menu view reappears.
     */
    private val selectedPaths: MutableList<String> = ArrayList()

    companion object {
        init {
            // Loads the native library once, when the class is first initialised, before any
            // instance is created.
            System.loadLibrary("icompress")
        }
    }


    /**
     * Share App
     */
    private fun shareApp() {
        val intent: Intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        // Share text is the app name, the share message and this package's store link, each on its
        // own line.
        intent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.app_name) + "\n" + getString(R.string.shareAppMsg) + "\n" +
                    "https://play.google.com/store/apps/details?id=" + packageName
        )
        startActivity(Intent.createChooser(intent, resources.getString(R.string.app_name)))
    }

    /**
     * Call it before image compress
     */
    private fun showLoadingDialog(msg: String) {

        // A new layout is inflated on every call and set on the single loadingDialog created in
        // init, so each progress update reuses the same dialog.
        val dialogBinding = DialogLoadingBinding.inflate(layoutInflater)
        val view = dialogBinding.root
        // Hiding the cancel button together with setCancelable(false) leaves the user no way to
        // dismiss the dialog until onWorkFinished does.
        dialogBinding.cancelButton.visibility = View.GONE

        // Custom layout and other dialog properties
        loadingDialog.setView(view)
        loadingDialog.setTitle(getString(R.string.processing))
        // Message is the label followed by the caller's text, e.g. the progress string "... 3/5".
        loadingDialog.setMessage(getString(R.string.image_files) + msg)
        loadingDialog.setCancelable(false)
        loadingDialog.show()
    }

    /**
     * Call it When work finished
     */
    private fun onWorkFinished(workInfo: WorkInfo) {

        // Each entry of the worker's "d_product" output is both handed to the adapter as an item
        // and reduced by JsonStore.getCompressedPath to the file path kept for sharing and
        // deleting.
        val data = workInfo.outputData.getStringArray("d_product")

        // Cleared even when the output is null or empty, so a run with no output leaves nothing to
        // share and the snackbar reports 0.
        selectedPaths.clear()
        if (data != null && data.isNotEmpty()) {
            for (x in data) {
                selectedPaths.add(imageItemBuilder.getCompressedPath(x))
            }
            // The open-menu view stays hidden while results are listed; deleting the last item or
            // clear-all shows it again.
            _binding.includedContent.includeAppBarMain.openMenu.visibility = View.INVISIBLE
            showResults(data)
        }


        // Dismissed whether or not any output came back, so the dialog never outlives a finished
        // run.
        loadingDialog.dismiss()
        // The snackbar is anchored to the first child of the content view.
        val view = this.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup

        // Text is the result count plus the label, e.g. 3 results give "3 " followed by the
        // image-files string.
        val snackBar = Snackbar.make(
            view, StringBuilder().append(selectedPaths.size).append(" ").append(this.resources.getString(R.string.image_files)).toString(),
            Snackbar.LENGTH_LONG
        )
        snackBar.setAction("Action", null)
        snackBar.show()
    }

    /**
     * Call it on update progress
     * @param msg - progress text appended to the dialog message
     */
    private fun onProgressUpdate(msg: String) {
        // A progress update just reshows the loading dialog with the new message.
        showLoadingDialog(msg)
    }

    /**
     *  Image picker
     */
    private fun pickImages() {
        // Only non-pro users (key_id 0) get the interstitial, shown if loaded; the picker starts
        // right away without waiting for the ad to close.
        val sp_id = sp.getInt("key_id", 0)

        if (sp_id == 0) {
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            }
        }


        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Multiple selection is the default; only crop mode turns it off below.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        when (mode) {

            // Image converter
            1 -> {
                // The converter's source format comes from the sp_from preference, defaulting to
                // jpeg, and becomes the MIME subtype.
                var subtype = sp.getString("sp_from", "jpeg")

                if (subtype!!.startsWith("bmp")) {
                    // BMP is mapped to its MIME subtype, e.g. a stored "bmp" gives
                    // "image/x-ms-bmp".
                    subtype = "x-ms-bmp"
                }

                // A wildcard type plus EXTRA_MIME_TYPES lets the picker narrow to the listed
                // types.
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/$subtype"))
            }

            // Compress-for-upload accepts only PNG and JPEG.
            3 -> {
                intent.type = "*/*"
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/png", "image/jpeg")
                )
            }

            // Normal compress, PNG alpha, crop scale rotate
            else -> {
                // Reached for modes 0, 2 and 4; any image type is allowed.
                intent.type = "image/*"
                // Crop Scale rotate
                if (mode == 4) {
                    // Crop works on one image, so the result arrives in data.data rather than
                    // clipData, which is what the single-image branch of onActivityResult expects.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                }
            }
        }


        // Every picker uses request code 3; onActivityResult tells them apart only by the current
        // mode.
        startActivityForResult(intent, 3)
    }

    /**
     *  PNG picker
     */
    private fun pickPngImage() {
        // Same non-pro interstitial gate as pickImages.
        val sp_id = sp.getInt("key_id", 0)

        if (sp_id == 0) {
            if (interstitialAd!!.isLoaded) {
                interstitialAd!!.show()
            }
        }

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // A single PNG without EXTRA_ALLOW_MULTIPLE, so the pick arrives as data.data and is
        // compressed with mode 2.
        intent.type = "image/png"
        startActivityForResult(intent, 3)
    }

    /**
     * Call it after crop image picked
     * @param data - result intent holding the picked image
     */
    private fun cropImage(data: Intent) {
        // Falls back to "crop" when there is no URI or the query returns no cursor.
        var name = "crop"
        val uri = data.data
        if (uri != null) {
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                // The display name from the first row supplies the base name and extension of the
                // destination file.
                name = cursor.getString(nameIndex)
            }
        }

        val extension = FilenameUtils.getExtension(name)
        // Destination is the compress folder plus base name, rename suffix and extension, e.g.
        // "cat.png" with suffix "_1" becomes ".../compress/cat_1.png".
        uCropDestFilePath =
            this.getExternalFilesDir("compress")!!.path + File.separator + FilenameUtils.getBaseName(
                name
            ) + sp.getString("sp_file_rename_with", "") + '.' + extension

        // Setup uCRop constructor
        val options = UCrop.Options()
        options.setToolbarTitle(getString(R.string.app_name))
        // Keeps the source image's aspect ratio as the initial crop ratio.
        options.useSourceImageAspectRatio()
        options.setCompressionQuality(90)
        // JPEG for any extension starting with "jp" ignoring case (jpg, JPEG); every other
        // extension, including an empty one, is saved as PNG.
        options
            .setCompressionFormat(
                if (extension.startsWith("jp", true)) Bitmap.CompressFormat.JPEG else
                    Bitmap.CompressFormat.PNG
            )


        // Apply added options
        UCrop.of(data.data!!, Uri.fromFile(File(uCropDestFilePath)))
            .withOptions(options)
            .start(this)
    }

    /**
     * Item onClick handler for RV
     *
     * @param action - 1 delete, 2 save to
     * @param item - file path "compressedPath"
     */
    private fun onItemAction(action: Int, item: Any) {
        // If delete clicked
        if (action == 1) {
            // The item is the file path string, removed from selectedPaths by equality.
            selectedPaths.remove(item)
            val fileToDelete = File(item.toString())
            if (fileToDelete.exists()) {
                fileToDelete.delete()
            }
            // spTemp entries are keyed by bare file name, so removing this one keeps the temp
            // store in step with the deleted file.
            if (spTemp.contains(fileToDelete.name)) {
                spTemp.edit().remove(fileToDelete.name).apply()
            }
            // selected count 0
            if (selectedPaths.size == 0) {
                // Once the last path is removed, the open-menu view is shown again.
                _binding.includedContent.includeAppBarMain.openMenu.visibility =
                    View.VISIBLE
            }
        }

        // If saveTo clicked
        if (action == 2) {
            // Lets the user choose where to save; the copy itself happens in onActivityResult
            // under request code 4.
            val intent: Intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)

            savePath = item.toString()
            // The suggested document name is the file-name part of the path.
            intent.putExtra(Intent.EXTRA_TITLE, FilenameUtils.getName(item.toString()))
            intent.type = "image/*"

            startActivityForResult(intent, 4)
        }
        // Triggers onPrepareOptionsMenu so share-all follows the new size of selectedPaths.
        invalidateOptionsMenu()
    }

    /**
     * Acknowledge a purchased subscription
     * @param            purchase - purchase to acknowledge
     */
    private fun handlePurchase(purchase: Purchase) {

        // Only completed purchases are handled; pending ones are skipped here.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

            // Already acknowledged purchases are left alone, so key_id is not changed on this path
            // for them.
            if (!purchase.isAcknowledged) {

                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder().setPurchaseToken(purchase.purchaseToken)

                val listener = AcknowledgePurchaseResponseListener { billingResult ->

                    // Unlock pro once the subscription is acknowledged
                    if (purchase.sku == "pro") {

                        val pro = sp.getInt("key_id", 0)
                        // Only flips when still non-pro and the acknowledgement succeeded, so an
                        // already-pro user is not restarted again.
                        if (pro == 0 && billingResult.responseCode == BillingClient
                                .BillingResponseCode
                                .OK
                        ) {
                            // key_id is written before the restart so the new onCreate skips the
                            // ads and init reads isPro as true.
                            sp.edit().putInt("key_id", 1).apply()
                            restartActivity()

                            Log.i(
                                tag,
                                "--onPurchasesUpdated: Subscription Successfully..."
                            )
                        }
                    }
                }

                //  asynchronous call that will acknowledge a purchase
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), listener)
            }
        }

    }

    /**
     * Create the loading dialog and BillingClient,
     * connect billing library to Google Play Services,
     * set up the view model and default preferences
     */
    private fun init() {
        // Created once here and reused by every showLoadingDialog call.
        loadingDialog = AlertDialog.Builder(this).create()

        // This activity receives purchase updates; the billing library requires
        // enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(this)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // Connection is asynchronous and its callback runs on the main thread after init returns,
        // so isPro, assigned further down, is already set when it is read.
        billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                    // Checking for Subscription Available in Play Store
                    isSubscriptionAvailable = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode ==
                            BillingClient.BillingResponseCode.OK

                    // check user subscription info on app started or restored.
                    val purchaseResult = billingClient.queryPurchases(
                        BillingClient.SkuType.SUBS
                    )
                    val l = purchaseResult.purchasesList!!
                    // A user stored as pro with no subscription is downgraded to key_id 0 and
                    // restarted; the new run reads isPro as false, so this does not repeat.
                    if (l.isEmpty() && isPro) {
                        sp.edit().putInt("key_id", 0).apply()
                        restartActivity()
                    }
                    Log.i(tag, "bill = " + purchaseResult.purchasesList)
                    Log.i(tag, "bill l= " + purchaseResult.purchasesList!!.isNotEmpty())


                    // The connection is succeed.
                    Log.i(tag, "onBillingSetupFinished")
                }
            }

            override fun onBillingServiceDisconnected() {
                // The connection is fail.
                Log.i(tag, "onBillingServiceDisconnected")
            }
        })

        // Scoped to this activity; any pending work is cancelled before the observer in onCreate
        // is attached.
        viewModel = ViewModelProvider(this)[CompressViewModel::class.java]
        viewModel.cancelWork()

        this.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)

        sp = PreferenceManager.getDefaultSharedPreferences(this)
        // Separate "temp" store keyed by result file names, emptied by clearTempFiles and trimmed
        // per file by onItemAction.
        spTemp = getSharedPreferences("temp", MODE_PRIVATE)
        isPro = sp.getInt("key_id", 0) == 1
        val editor = sp.edit()

        imageItemBuilder = JsonStore()

        // Defaults are written only when a key is absent, so values the user changed in settings
        // survive.
        if (!sp.contains("sp_file_rename_with")) editor.putString("sp_file_rename_with", "_1")
        if (!sp.contains("sp_language")) editor.putString("sp_language", "en")
        if (!sp.contains("key_jpq_quality")) editor.putInt("key_jpq_quality", 60)
        if (!sp.contains("key_png_quality")) editor.putInt("key_png_quality", 60)
        if (!sp.contains("key_bmp_quality")) editor.putInt("key_bmp_quality", 60)
        if (!sp.contains("key_webp_quality")) editor.putInt("key_webp_quality", 60)

        // A missing key_id marks the first run: it is set to 0 and the user manual is opened.
        if (!sp.contains("key_id")) {
            editor.putInt("key_id", 0)
            // Show first run Dialog
            startActivity(Intent(baseContext, UserManualActivity::class.java))
        }
        // One apply commits every default gathered above.
        editor.apply()
    }

    /**
     *  Open subscription page
     */
    private fun launchSubscription() {

       // Depends on the flag set in the billing setup callback.
       if (isSubscriptionAvailable)
        {
            // Set what product you're requesting and its type
            val skuList = ArrayList<String>()
            skuList.add("pro")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList)
            params.setType(BillingClient.SkuType.SUBS)

            //  query the SkuDetails objects
            billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                // check billingResult
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (skuDetail in skuDetailsList) {
                        val sku = skuDetail.sku
                        skuDetail.price
                        // Only the "pro" product starts a purchase; its outcome arrives in
                        // onPurchasesUpdated.
                        if ("pro" == sku) {
                            val flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetail)
                                .build()

                            billingClient
                                .launchBillingFlow(this@MainActivity, flowParams)
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.subscription_not_support, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * To open the developer page on Google Play Store
     */
    private fun openDeveloperPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data =
            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer&hl=en")
        // Restricting the intent to the Play Store app package keeps it from opening in a browser.
        intent.setPackage("com.android.vending")
        startActivity(intent)
    }

    /**
     * Open app page on Play Store
     */
    private fun rateApp() {
        val intent = Intent(
            Intent.ACTION_VIEW
        )
        // The market scheme opens the store app first.
        try {
            intent.data = Uri.parse(
                "market://details?id=tormemex.corp.truepng"
            )
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            intent.data = Uri.parse(
                "https://play.google.com/store/apps/details?id=tormemex.corp.truepng"
            )
            startActivity(intent)
        }
    }

    /**
     * Call it after compress result found, to show RV
     */
    private fun showResults(data: Array<String>) {
        // A new adapter is built on every call with onItemAction as its click handler; an empty
        // array empties the list.
        recyclerView.adapter = ImageAdapter(this, data, ::onItemAction)
        invalidateOptionsMenu()
    }

    /**
     * Provides simple relaunch of mainActivity and accept restart
     */
    private fun restartActivity() {
        // Restarts with the same intent, so its extras carry over; finishing triggers onDestroy,
        // which clears temp files.
        val intent = intent

        finish()
        startActivity(intent)
    }

    /**
     * To avoid wasting space:
     * clears temp files & SP
     */
    private fun clearTempFiles() {
        // Removes the whole compress folder, including results still listed.
        val tmpCompressFolder = getExternalFilesDir("compress")
        if (tmpCompressFolder!!.exists()) {
            getExternalFilesDir("compress")!!.deleteRecursively()
        }
        uCropDestFilePath = ""
        spTemp.edit().clear().apply()
        // Resets mode so the next pick defaults to plain compression.
        mode = 0
    }

    // =======================================override========================================
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A null list, as on a cancel or error, is skipped; each purchase's state is checked in
        // handlePurchase.
        purchases?.forEach { purchase ->
            handlePurchase(purchase)
        }

        Log.i(tag, "IN-APP[END] - Subscription-------------------------")
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.drawer_image_convert -> {

                // Request code 2: when the converter screen returns RESULT_OK, onActivityResult
                // sets mode 1 and opens the picker.
                startActivityForResult(
                    Intent(baseContext, ImageConverterActivity::class.java),
                    2
                )
            }

            R.id.drawer_compress_png_alpha -> {
                // Each pick action sets mode before opening the picker, since the result handler
                // reads it.
                mode = 2
                pickPngImage()
            }

            R.id.drawer_crop_rotate_scale -> {
                mode = 4
                pickImages()
            }

            R.id.drawer_compress_for_upload -> {
                mode = 3
                pickImages()
            }

            R.id.drawer_compress_image_files -> {
                mode = 0
                pickImages()
            }

            R.id.action_settings -> {
                // Request code 1: settings returning result code 100 starts the subscription flow.
                startActivityForResult(Intent(baseContext, SettingsActivity::class.java), 1)
            }
            R.id.action_user_manual -> {
                startActivity(Intent(baseContext, UserManualActivity::class.java))
            }
            R.id.action_subscribe_pro -> {
                launchSubscription()
            }
            R.id.action_moreApp -> {
                openDeveloperPage()
            }
            R.id.action_language -> {
                langManager.showLanguageDialog(this)
            }
            R.id.action_shareApp -> {
                shareApp()
            }
            R.id.action_rateIt -> {
                rateApp()
            }
        }

        // The drawer is closed after every item and the click is always reported handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set app localize language
        langManager.applyLanguage(this)

        if (resultCode == RESULT_OK) {
            if (requestCode == 3 && data != null) {
                val clipData: ClipData? = data.clipData
                // Hold all path
                val files = ArrayList<String>()

                if (clipData != null) {
                    // clipData is present when several images were chosen.
                    selectedCount = clipData.itemCount
                    // for multiple image selected
                    for (i in 0 until selectedCount) {
                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        // Content URIs are passed on as strings for the background work.
                        files.add(uri.toString())
                    }
                    // start compression in background
                    viewModel.startCompression(
                        files.toTypedArray(),
                        mode
                    )
                } else {
                    // if single or crop image selected
                    selectedCount = 1
                    // if crop picked
                    if (mode == 4) {
                        // Select single image and crop before compress if selected
                        cropImage(data)
                    } else {
                        // The single URI is sent with the current mode.
                        viewModel.startCompression(
                            arrayOf(data.dataString!!),
                            mode
                        )
                    }
                }
            }
            if (requestCode == 4) {
                // The destination URI comes from the create-document result; the file at savePath
                // is copied into it.
                val fileOutputStream = contentResolver.openOutputStream(Uri.parse(data!!.dataString))
                // use closes the output stream after the copy.
                fileOutputStream.use { FileUtils.copyFile(File(savePath), it) }

                Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show()
            }
            // After image converted, select them
            if (requestCode == 2) {
                mode = 1
                pickImages()
            }

            // After image cropped
            if (requestCode == 69) {

                // The cropped image's output URI from uCrop.
                val uri: Uri? = if (data != null) UCrop.getOutput(data) else null
                _binding.includedContent.includeAppBarMain.openMenu.visibility =
                    View.INVISIBLE
                // The cropped file is the one result, so share-all sends it alone.
                selectedPaths.clear()
                selectedPaths.add(uCropDestFilePath)

                // Select them
                showResults(
                    arrayOf(
                        JsonStore()
                            .toJson
                                (
                                "$uri",
                                uCropDestFilePath,
                                FilenameUtils.getExtension(uCropDestFilePath),
                                File(uCropDestFilePath).length().toString(),
                                4
                            )
                    )
                )


                val view = this.findViewById<ViewGroup>(android.R.id.content)
                    .getChildAt(0) as ViewGroup

                // Always reports one file, since crop handles one image.
                val snackBar = Snackbar.make(
                    view, "1 " + this.resources.getString(R.string.image_files),
                    Snackbar.LENGTH_LONG
                )
                snackBar.setAction("Action", null)
                snackBar.show()
            }
        }

        // Checked outside the RESULT_OK block because settings returns the custom result code 100.
        if (requestCode == 1 && resultCode == 100) {
            launchSubscription()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set app localize language
        langManager = LanguageManager()
        // Language is applied before the layout is inflated so its strings come out localised.
        langManager.applyLanguage(this)

        _binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // init must come first: clearTempFiles uses spTemp, which init assigns.
        init()
        clearTempFiles()

        // Init FAB and OnClickListener
        val fab: FloatingActionButton = findViewById(R.id.fab)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The floating button always starts a plain compress pick.
                mode = 0
                pickImages()
            }
        })

        // init admob
        val sp_id = sp.getInt("key_id", 0)
        // Ads Configuration
        if (sp_id == 0) {
            // Init the Google AdMob SDK.
            MobileAds.initialize(this)

            // banner ads
            val adView = findViewById<AdView>(R.id.adView)
            val adRequest = AdRequest.Builder()
                .build()
            adView.loadAd(adRequest)

            // The interstitial exists only for non-pro users, matching the checks in the pickers.
            interstitialAd = InterstitialAd(this)
            interstitialAd!!.setAdUnitId(getString(R.string.interstitial_ad_unit_id))
            interstitialAd!!.loadAd(
                AdRequest.Builder()
                    .build()
            )
        }

        // Draw navigation
        val drawerToggle = ActionBarDrawerToggle(
            this,
            _binding.drawerLayout,
            toolbar,
            R.string.open_menu,
            R.string.close
        )
        // Links the toolbar button to the drawer and syncs its icon.
        _binding.drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        _binding.navView.setNavigationItemSelectedListener(this)
        _binding.navView.postInvalidate()

        // Work manager listener
        viewModel.getOutput().observe(this) {
            // Only the first WorkInfo of the observed list is used.
            if (!it.isNullOrEmpty()) {
                val workInfo: WorkInfo = it[0]
                val state: WorkInfo.State = workInfo.state
                if (!state.isFinished) { // progress update
                    // Completed-file count from the worker's "d_com_count" progress, e.g. 2 with 5
                    // picked gives "... 2/5".
                    val count = workInfo.progress.getInt("d_com_count", 0)
                    onProgressUpdate("... $count/$selectedCount")
                } else { // when work finished
                    // Finished covers succeeded, failed and cancelled alike.
                    onWorkFinished(workInfo)
                }
            }
        }



        // Setup RV
        recyclerView = findViewById(R.id.recycler_view_main)
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onDestroy() {
        Log.i(tag, "onDestroy")
        // Runs on every destroy, including restartActivity, so the compress folder and temp store
        // are emptied each time.
        clearTempFiles()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share_all -> {
                if (selectedPaths.size > 0) {
                    val shareAll = Intent().setAction(Intent.ACTION_SEND_MULTIPLE)
                    shareAll.type = "image/*"

                    val shareUris: ArrayList<Uri> = ArrayList()

                    // Each path becomes a content URI through the FileProvider authority, so the
                    // receiving app can read it.
                    for (path in selectedPaths) {
                        shareUris.add(
                            FileProvider
                                .getUriForFile
                                    (
                                    this,
                                    "tormemex.corp.truepng.provider",
                                    File(path)
                                )
                        )
                    }

                    shareAll.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris)
                    val intentShareAll = Intent.createChooser(
                        shareAll,
                        resources.getString(R.string.share_all)
                    )
                    startActivity(intentShareAll)
                    shareUris.clear()
                } else {
                    // With nothing to share, a snackbar says so.
                    val view =
                        this.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
                    val snackBar = Snackbar.make(view, getString(R.string.cannot_share),
                        Snackbar.LENGTH_LONG
                    )
                    snackBar.setAction("Action", null)
                    snackBar.show()
                }
                true
            }

            R.id.action_clear_all -> {
                selectedPaths.clear()
                // An empty array gives a fresh, empty adapter.
                showResults(arrayOf())
                _binding.includedContent.includeAppBarMain.openMenu.visibility =
                    View.VISIBLE
                // Deletes the result files from disk as well.
                val tmpCompressFolder = getExternalFilesDir("compress")
                if (tmpCompressFolder!!.exists()) {
                    getExternalFilesDir("compress")!!.deleteRecursively()
                }
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Enables share-all while paths exist. invalidateOptionsMenu callers trigger this check.
        if (selectedPaths.size > 0) {
            val shareAll = menu.findItem(R.id.action_share_all)
            shareAll.isEnabled = true
        } else {
            menu.findItem(R.id.action_share_all).isEnabled = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Redraws the current list on return to the screen.
        if (recyclerView.adapter != null) {
            recyclerView.adapter!!.notifyDataSetChanged()
        }

    }
}
