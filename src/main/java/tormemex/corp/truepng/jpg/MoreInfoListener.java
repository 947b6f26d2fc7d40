package tormemex.corp.truepng.jpg;

import android.view.View;

/**
 * The snackbar's "more info" action: shows the path of the image in a dialog.
 */
final class MoreInfoListener implements View.OnClickListener {
    private final Activity_Share activity;

    MoreInfoListener(Activity_Share activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showFileInfo();
    }
}
