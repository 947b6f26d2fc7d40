/*
 * Binds the main drawer layout. The root itself serves as the drawer, the included content is
 * bound through IncludedContentBinding, and the navigation view is looked up by id. inflate builds
 * the layout and hands it to bind, which walks the required views in order and reports the first
 * missing one by resource name.
 */
package tormemex.corp.truepng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import tormemex.corp.truepng.R;

import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding {
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Same object as the root, since the drawer is the layout's root view.
     */
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final IncludedContentBinding includedContent;

    @NonNull
    public final NavigationView navView;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
                                @NonNull IncludedContentBinding includedContent,
                                @NonNull NavigationView navView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.includedContent = includedContent;
        this.navView = navView;
    }

    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens only through the addView below, so parent must be non-null when
        // attachToParent is true.
        @NonNull View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a DrawerLayout fails with
        // ClassCastException instead of the missing-view message.
        @NonNull DrawerLayout drawerLayout = (DrawerLayout) rootView;

        int id;
        // Breaks out with the id of the first missing view.
        missingId: {
            id = R.id.include_activity_main;
            View includeActivityMain = rootView.findViewById(id);
            if (includeActivityMain == null) {
                break missingId;
            }
            // The nested bind raises its own missing-view exception for views inside the included
            // layout, naming that inner id rather than one from this layout.
            IncludedContentBinding includedContent = IncludedContentBinding.bind(includeActivityMain);

            id = R.id.nav_view;
            NavigationView navView = rootView.findViewById(id);
            if (navView == null) {
                break missingId;
            }

            return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, includedContent,
                    navView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
