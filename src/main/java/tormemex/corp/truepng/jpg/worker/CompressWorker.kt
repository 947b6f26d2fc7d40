/*
 * Runs as a WorkManager job that compresses each image URI string from its input data and returns
 * the resulting records. Progress is published as a count starting at 1 before each image. Only
 * non-empty results from ImageCompressor.compress are kept in d_product. Any throwable during
 * setup or the loop ends in failure with no partial output.
 */
package tormemex.corp.truepng.jpg.worker

import android.content.Context
import android.util.Log

import androidx.preference.PreferenceManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.facebook.spectrum.SpectrumSoLoader

class CompressWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork() : Result {

        try {
            // A failed native library load is only logged. Compression is still attempted, and any
            // error it causes turns into failure below.
            SpectrumSoLoader.init(applicationContext)
        }catch (e: Exception){
            Log.e(ImageCompressor.getLogTag(), "initialize: $e")
        }
        try {

            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            val imagePaths= inputData.getStringArray("d_uri_strings")
            val mode= inputData.getInt("d_mode", 0)
            // The !! throws when external storage is unavailable, and the catch below turns that
            // into failure.
            val fullpath= applicationContext.getExternalFilesDir("compress")!!
            val saveFolder = fullpath.path

            val renameWith = sharedPreferences.getString("sp_file_rename_with", "")


            var record: String
            val records = arrayListOf<String>()

            for((i, image) in imagePaths!!.withIndex())
            {
                setProgressAsync(workDataOf("d_com_count" to i + 1))
                record= ImageCompressor.compress(image,renameWith,saveFolder,ImageCompressor.getSpectrum(),sharedPreferences, applicationContext, mode)
                // An empty string means that image produced no record, so it is skipped.
                if (record!="") records.add(record)

            }

            val product = records.toTypedArray()
            return Result.success(workDataOf("d_product" to product))
        }
        catch (throwable: Throwable)
        {
            Log.e(ImageCompressor.getLogTag(), "Error in compress", throwable)
        }

        return Result.failure()
    }

    }
