/*
 * Binds the loading dialog layout, which must hold a cancel button and a progress bar, and exposes
 * the cancel button and the ConstraintLayout root. inflate builds dialog_loading and hands the
 * root to bind. bind checks btnCancel first, then progressBar, and throws a NullPointerException
 * naming the first absent id.
 */
package tormemex.corp.truepng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tormemex.corp.truepng.R;

public final class DialogLoadingBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button cancelButton;

    private DialogLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
                                 @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the new view. With attachToParent set, the view is added to
        // parent just below, so a null parent then throws.
        @NonNull View root = inflater.inflate(R.layout.dialog_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLoadingBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            id = R.id.btnCancel;
            Button cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only once both views exist; another root type
            // throws ClassCastException here.
            return new DialogLoadingBinding((ConstraintLayout) rootView, cancelButton, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
