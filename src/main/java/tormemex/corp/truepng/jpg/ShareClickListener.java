/*
 * Sends the shown image file to another app through the system share chooser.
 */
package tormemex.corp.truepng.jpg;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import tormemex.corp.truepng.R;

/**
 * Shares the shown image through the app's FileProvider; without an image there is nothing to share.
 */
final class ShareClickListener implements View.OnClickListener {
    private final Activity_Share activity;

    ShareClickListener(Activity_Share activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.imageFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // getUriForFile turns the file into a content URI under this authority; it throws unless a
        // FileProvider with that authority is declared and its paths cover the file.
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, "tormemex.corp.truepng.provider", activity.imageFile));
        // The read grant lets the receiving app open that URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
