/*
 * Binds the image converter layout used by ImageConverterActivity, which loads its page into
 * webView and requests ads into adView. inflate builds image_converter and passes the root to
 * bind. bind needs both views and throws a NullPointerException naming the first one missing.
 */
package tormemex.corp.truepng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tormemex.corp.truepng.R;

import com.google.android.gms.ads.AdView;

public final class ImageConverterBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under the id adView_image_converter, not adView.
     */
    @NonNull
    public final AdView adView;

    /**
     * Found under the id web_view_image_converter.
     */
    @NonNull
    public final WebView webView;

    private ImageConverterBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
                                  @NonNull WebView webView) {
        this.rootView = rootView;
        this.adView = adView;
        this.webView = webView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageConverterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageConverterBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // parent supplies layout parameters only. Attaching waits for the explicit addView, which
        // needs parent to be non-null.
        @NonNull View root = inflater.inflate(R.layout.image_converter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageConverterBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            // The ad view is checked before the web view, so when both are absent the message
            // names the ad view.
            id = R.id.adView_image_converter;
            AdView adViewImageConverter = rootView.findViewById(id);
            if (adViewImageConverter == null) {
                break missingId;
            }

            id = R.id.web_view_image_converter;
            WebView webViewImageConverter = rootView.findViewById(id);
            if (webViewImageConverter == null) {
                break missingId;
            }

            return new ImageConverterBinding((ConstraintLayout) rootView, adViewImageConverter,
                    webViewImageConverter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
