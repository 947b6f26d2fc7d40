/*
 * Checks that the user manual layout holds its app bar, floating button, toolbar and collapsing
 * toolbar, and exposes its CoordinatorLayout root. inflate creates the layout, attaching it only
 * when asked, then passes the root to bind. bind looks up the four views in order and throws a
 * NullPointerException naming the first absent one, so a binding exists only for a complete
 * layout.
 */
package tormemex.corp.truepng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tormemex.corp.truepng.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityUserManualBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    private ActivityUserManualBinding(@NonNull CoordinatorLayout rootView,
                                      @NonNull AppBarLayout appBar,
                                      @NonNull FloatingActionButton fab, @NonNull Toolbar toolbar,
                                      @NonNull CollapsingToolbarLayout toolbarLayout) {
        this.rootView = rootView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserManualBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserManualBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing parent lets the inflater give the root layout parameters from it. Attaching is
        // done separately below and needs a non-null parent.
        @NonNull View root = inflater.inflate(R.layout.activity_user_manual, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserManualBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            // Lookups run in the order app_bar, fab, toolbar, toolbar_layout; if both fab and
            // toolbar are missing, only fab is named.
            id = R.id.app_bar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }

            // The root is cast only after all four views are found, so a root of another type
            // fails here with ClassCastException.
            return new ActivityUserManualBinding((CoordinatorLayout) rootView, appBar, fab, toolbar,
                    toolbarLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
