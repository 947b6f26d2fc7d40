package tormemex.corp.truepng.jpg.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import tormemex.corp.truepng.R
import tormemex.corp.truepng.jpg.NoOpOkClickListener

/**
 * Builds the progress dialog shown while a worker runs, and plain message dialogs.
 */
class DialogHelper {
    fun createLoadingDialog(context: Context, titleRes: Int, msgRes: Int): AlertDialog {
        return AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(msgRes)
            .setView(R.layout.dialog_loading)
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
