/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to typed fields for its
 * navigation, content host, player container and loading views. Either inflate overload inflates
 * the layout and feeds the root to bind. bind finds each required child by id in order, reuses the
 * root itself as drawerLayout, and turns the included toolbar view into an AppBarToolbarBinding.
 * The first id that finds no view ends the lookups with a NullPointerException naming that
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
    private final DrawerLayout rootView;

    public final BottomNavigationView bottomNavigation;

    /**
     * Same object as rootView, because bind fills it by casting the root rather than by a child
     * lookup.
     */
    public final DrawerLayout drawerLayout;

    public final FrameLayout minifiedPlayerContainer;

    public final NavigationView navDrawer;

    public final FragmentContainerView navHostFragmentActivityMain;

    public final TintedProgressBar progressLoading;

    public final FrameLayout rootLayout;

    public final AppBarToolbarBinding toolbarInclude;

    private ActivityMainBinding(DrawerLayout rootView,
            BottomNavigationView bottomNavigation,
            DrawerLayout drawerLayout,
            FrameLayout minifiedPlayerContainer,
            NavigationView navDrawer,
            FragmentContainerView navHostFragmentActivityMain,
            TintedProgressBar progressLoading, FrameLayout rootLayout,
            AppBarToolbarBinding toolbarInclude) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.drawerLayout = drawerLayout;
        this.minifiedPlayerContainer = minifiedPlayerContainer;
        this.navDrawer = navDrawer;
        this.navHostFragmentActivityMain = navHostFragmentActivityMain;
        this.progressLoading = progressLoading;
        this.rootLayout = rootLayout;
        this.toolbarInclude = toolbarInclude;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            // This cast runs after the bottom_navigation check, so a root that is not a
            // DrawerLayout passes that lookup and then fails here with ClassCastException.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.minifiedPlayerContainer;
            FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
            if (minifiedPlayerContainer == null) {
                break missingId;
            }

            id = R.id.nav_drawer;
            NavigationView navDrawer = ViewBindings.findChildViewById(rootView, id);
            if (navDrawer == null) {
                break missingId;
            }

            id = R.id.nav_host_fragment_activity_main;
            FragmentContainerView navHostFragmentActivityMain = ViewBindings.findChildViewById(rootView, id);
            if (navHostFragmentActivityMain == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.root_layout;
            FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // The include is found only as a plain View, so it is wrapped in its own binding type
            // before construction.
            AppBarToolbarBinding binding_toolbarInclude = AppBarToolbarBinding.bind(toolbarInclude);

            return new ActivityMainBinding((DrawerLayout) rootView, bottomNavigation, drawerLayout,
                    minifiedPlayerContainer, navDrawer, navHostFragmentActivityMain, progressLoading,
                    rootLayout, binding_toolbarInclude);
        }
        // id still holds the last id tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
