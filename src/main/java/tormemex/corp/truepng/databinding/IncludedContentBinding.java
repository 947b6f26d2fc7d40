/*
 * Binds the content area included in the main drawer layout: a CoordinatorLayout root with a
 * floating button, a toolbar and a nested app bar bound through AppBarMainBinding. Only the nested
 * binding is exposed, so the open-menu view is reached as includeAppBarMain.openMenu.
 */
package tormemex.corp.truepng.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import tormemex.corp.truepng.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class IncludedContentBinding {
    @NonNull
    public final AppBarMainBinding includeAppBarMain;

    private IncludedContentBinding(@NonNull CoordinatorLayout rootView,
                                   @NonNull CoordinatorLayout ccccc, @NonNull FloatingActionButton fab,
                                   @NonNull AppBarMainBinding includeAppBarMain,
                                   @NonNull Toolbar toolbar) {
        this.includeAppBarMain = includeAppBarMain;
    }

    @NonNull
    public static IncludedContentBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            // The root is cast first, before any lookup, so a root of another type throws
            // ClassCastException instead of a missing-view message.
            final CoordinatorLayout ccccc = (CoordinatorLayout) rootView;

            id =  R.id.fab;
            FloatingActionButton fab = rootView.findViewById(id);
            if (fab == null) {
                break missingId;
            }

            id =  R.id.include_app_bar_main;
            View includeAppBarMain = rootView.findViewById(id);
            if (includeAppBarMain == null) {
                break missingId;
            }
            // The nested bind runs before the toolbar check, so a view missing inside the app bar
            // is reported ahead of a missing toolbar.
            AppBarMainBinding includeAppBarMainBinding = AppBarMainBinding.bind(includeAppBarMain);

            id =  R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            return new IncludedContentBinding((CoordinatorLayout) rootView, ccccc, fab,
                    includeAppBarMainBinding, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
