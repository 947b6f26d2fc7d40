/*
 * OK-button listener that does nothing; the dialog still closes when clicked.
 */
package tormemex.corp.truepng.jpg

import android.content.DialogInterface

internal object NoOpOkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
