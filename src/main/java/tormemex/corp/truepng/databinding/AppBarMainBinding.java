/*
 * Binds the app bar part of the main screen from a view that already exists inside a larger
 * layout. It has no inflate, and IncludedContentBinding builds it from its included view. bind
 * requires an ad view, a recycler view and the open-menu text view, and exposes the last as
 * openMenu.
 */
package tormemex.corp.truepng.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import tormemex.corp.truepng.R;

import com.google.android.gms.ads.AdView;

public final class AppBarMainBinding {
    @NonNull
    public final TextView openMenu;

    private AppBarMainBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
                              @NonNull RecyclerView recyclerViewMain,
                              @NonNull TextView openMenu) {
        this.openMenu = openMenu;
    }


    @NonNull
    public static AppBarMainBinding bind(@NonNull View rootView) {
        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            // Lookups run adView, recycler_view_main, tv_main_open_menu, and the first missing one
            // is reported. The root is cast to ConstraintLayout only after all three are found.
            id = R.id.adView;
            AdView adView = rootView.findViewById(id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.recycler_view_main;
            RecyclerView recyclerViewMain = rootView.findViewById(id);
            if (recyclerViewMain == null) {
                break missingId;
            }

            id = R.id.tv_main_open_menu;
            TextView tvMainOpenMenu = rootView.findViewById(id);
            if (tvMainOpenMenu == null) {
                break missingId;
            }

            return new AppBarMainBinding((ConstraintLayout) rootView, adView,
                    recyclerViewMain, tvMainOpenMenu);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
