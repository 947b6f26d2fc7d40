package tormemex.corp.truepng.jpg.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import tormemex.corp.truepng.databinding.DialogLoadingBinding
import tormemex.corp.truepng.jpg.NoOpOkClickListener

/**
 * Builds the progress dialog shown while a worker runs, and plain message dialogs.
 */
class DialogHelper {
    fun createLoadingDialog(context: Context, titleRes: Int, msgRes: Int): AlertDialog {
        // The work cannot be stopped from here, so the layout's cancel button stays hidden.
        val loading = DialogLoadingBinding.inflate(LayoutInflater.from(context))
        loading.cancelButton.visibility = View.GONE
        return AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(msgRes)
            .setView(loading.root)
            .setCancelable(false)
            .create()
    }

    fun showMessageDialog(context: Context, titleRes: Int, msgRes: Int) {
        AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(msgRes)
            .setPositiveButton(android.R.string.ok, NoOpOkClickListener)
            .show()
    }
}
