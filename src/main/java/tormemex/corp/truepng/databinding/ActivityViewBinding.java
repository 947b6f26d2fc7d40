/*
 * Binds the image view screen: a zoomable image view, rotate-left, rotate-right and share buttons,
 * and an ad view. bind requires all five child views and throws a NullPointerException naming the
 * first missing one by resource name. inflate creates the activity_view layout and funnels into
 * bind. The root must be a ConstraintLayout, and the fields expose the three buttons and the image
 * view.
 */
package tormemex.corp.truepng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tormemex.corp.truepng.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FloatingActionButton fabActivityViewRotateLeft;

    @NonNull
    public final FloatingActionButton fabActivityViewRotateRight;

    @NonNull
    public final FloatingActionButton fabShare;

    @NonNull
    public final SubsamplingScaleImageView imageView;

    private ActivityViewBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
                                @NonNull ConstraintLayout rootLayout,
                                @NonNull FloatingActionButton fabActivityViewRotateLeft,
                                @NonNull FloatingActionButton fabActivityViewRotateRight,
                                @NonNull FloatingActionButton fabShare,
                                @NonNull SubsamplingScaleImageView imageView) {
        this.rootView = rootView;
        this.fabActivityViewRotateLeft = fabActivityViewRotateLeft;
        this.fabActivityViewRotateRight = fabActivityViewRotateRight;
        this.fabShare = fabShare;
        this.imageView = imageView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout parameters from a
     * container.
     */
    public static ActivityViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // When attachToParent is true, parent is dereferenced below, so it must not be null then.
        @NonNull View root = inflater.inflate(R.layout.activity_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityViewBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            // Checks run adView, then the three buttons, then imageView; the first null one
            // decides the message.
            id = R.id.adView;
            AdView adView = rootView.findViewById(id);
            if (adView == null) {
                break missingId;
            }

            // The cast happens after adView is found, so a root that is not a ConstraintLayout
            // throws ClassCastException here rather than the missing-view exception. rootLayout is
            // the same object as rootView.
            @NonNull ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.fabActivityViewRotateLeft;
            FloatingActionButton fabActivityViewRotateLeft = rootView.findViewById(id);
            if (fabActivityViewRotateLeft == null) {
                break missingId;
            }

            id = R.id.fabActivityViewRotateRight;
            FloatingActionButton fabActivityViewRotateRight = rootView.findViewById(id);
            if (fabActivityViewRotateRight == null) {
                break missingId;
            }

            id = R.id.fab_share;
            FloatingActionButton fabShare = rootView.findViewById(id);
            if (fabShare == null) {
                break missingId;
            }

            id = R.id.imageView;
            SubsamplingScaleImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            return new ActivityViewBinding((ConstraintLayout) rootView, adView, rootLayout,
                    fabActivityViewRotateLeft, fabActivityViewRotateRight, fabShare, imageView);
        }
        // getResourceName gives the full name with package, type and entry, for example one ending
        // in id/fab_share when the share button is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
