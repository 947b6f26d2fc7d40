/*
 * Binds the about layout's views to typed fields, either by inflating the layout or from an
 * existing root. bind looks up each required view in a fixed order inside a labeled block. The
 * first null lookup breaks out with id still holding that view's id, which is turned into its
 * resource name for a NullPointerException. Only when every lookup succeeds is the root cast to
 * LinearLayout and the binding built.
 */
package tormemex.corp.truepng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tormemex.corp.truepng.R;

public final class AboutBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAboutStringTrans;

    @NonNull
    public final TextView tvWebSite;

    @NonNull
    public final TextView version;

    private AboutBinding(@NonNull LinearLayout rootView, @NonNull TextView textView,
                         @NonNull TextView tvAboutStringTrans, @NonNull TextView tvWebSite,
                         @NonNull TextView version) {
        this.rootView = rootView;
        this.tvAboutStringTrans = tvAboutStringTrans;
        this.tvWebSite = tvWebSite;
        this.version = version;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater uses parent only for layout parameters and never attaches the view itself. When
     * attachToParent is true the view is added afterwards, so parent must then be non-null.
     */
    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        @NonNull View root = inflater.inflate(R.layout.about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            // textView is required like the other three views; a layout without it fails at this
            // step.
            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.tv_about_string_trans;
            TextView tvAboutStringTrans = rootView.findViewById(id);
            if (tvAboutStringTrans == null) {
                break missingId;
            }

            id = R.id.tvWebSite;
            TextView tvWebSite = rootView.findViewById(id);
            if (tvWebSite == null) {
                break missingId;
            }

            id = R.id.version;
            TextView version = rootView.findViewById(id);
            if (version == null) {
                break missingId;
            }

            return new AboutBinding((LinearLayout) rootView, textView, tvAboutStringTrans, tvWebSite,
                    version);
        }
        // For example, a layout lacking tvWebSite ends here with id equal to R.id.tvWebSite, and
        // the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
