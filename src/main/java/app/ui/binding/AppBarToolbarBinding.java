/*
 * Binds the app bar layout that other bindings include, as AccessibilityIssueBinding and
 * AccessibilitySettingsBinding do through their bind. It exposes the AppBarLayout root, a Toolbar,
 * three TabLayouts, and two snack views that come as their own nested bindings. There is only bind
 * and no inflate, so the caller passes a view that already exists. Lookups run in a fixed order,
 * and the first missing id ends the method with a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class AppBarToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Refers to the same AppBarLayout as rootView, exposed under a public name.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * A nested binding: its fields reach the snack's inner views, and getRoot() on it gives the
   * snack view found by maintenance_snack.
   */
  @NonNull
  public final SingleTextViewBinding2 maintenanceSnack;

  @NonNull
  public final TextViewRootBinding noInternetSnack;

  @NonNull
  public final TabLayout tabLayoutLivecontent;

  @NonNull
  public final TabLayout tabLayoutNewsTicker;

  @NonNull
  public final TabLayout tabLayoutPersonal;

  @NonNull
  public final Toolbar toolbar;

  private AppBarToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull SingleTextViewBinding2 maintenanceSnack,
      @NonNull TextViewRootBinding noInternetSnack, @NonNull TabLayout tabLayoutLivecontent,
      @NonNull TabLayout tabLayoutNewsTicker, @NonNull TabLayout tabLayoutPersonal,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.maintenanceSnack = maintenanceSnack;
    this.noInternetSnack = noInternetSnack;
    this.tabLayoutLivecontent = tabLayoutLivecontent;
    this.tabLayoutNewsTicker = tabLayoutNewsTicker;
    this.tabLayoutPersonal = tabLayoutPersonal;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The root serves as appBarLayout without a lookup. A root of any other type fails here with
      // ClassCastException before any id is checked.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.maintenance_snack;
      View maintenanceSnack = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceSnack == null) {
        break missingId;
      }
      // The nested snack is bound right after its lookup. A failure inside
      // SingleTextViewBinding2.bind is therefore raised before no_internet_snack or the tab
      // layouts are checked.
      SingleTextViewBinding2 binding_maintenanceSnack = SingleTextViewBinding2.bind(maintenanceSnack);

      id = R.id.no_internet_snack;
      View noInternetSnack = ViewBindings.findChildViewById(rootView, id);
      if (noInternetSnack == null) {
        break missingId;
      }
      TextViewRootBinding binding_noInternetSnack = TextViewRootBinding.bind(noInternetSnack);

      id = R.id.tabLayout_livecontent;
      // The three TabLayouts are each required, so a layout variant without any one of them cannot
      // be bound by this class.
      TabLayout tabLayoutLivecontent = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutLivecontent == null) {
        break missingId;
      }

      id = R.id.tabLayout_newsTicker;
      TabLayout tabLayoutNewsTicker = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutNewsTicker == null) {
        break missingId;
      }

      id = R.id.tabLayout_personal;
      TabLayout tabLayoutPersonal = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutPersonal == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarToolbarBinding((AppBarLayout) rootView, appBarLayout,
          binding_maintenanceSnack, binding_noInternetSnack, tabLayoutLivecontent,
          tabLayoutNewsTicker, tabLayoutPersonal, toolbar);
    }
    // For example, when only the toolbar is absent, id still holds R.id.toolbar here and the
    // message ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
