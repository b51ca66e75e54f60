/*
 * Holds typed references to the views of the article reader screen, whose root is a DrawerLayout.
 * Callers either inflate the activity_articlereader layout, which then calls bind, or pass an
 * already inflated root straight to bind. bind looks up each required child by id in a fixed order
 * and stops at the first one it cannot find, throwing with that id's resource name; otherwise the
 * private constructor stores every reference in a final field. The drawer container and the
 * toolbar are included layouts, so each is wrapped in its own nested binding rather than exposed
 * as a plain view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.navigation.NavigationView;

public final class ArticleReaderBinding implements ViewBinding {
  /**
   * Same object as articlereaderDrawer, since bind casts the one root into both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout articlereaderContent;

  @NonNull
  public final DrawerLayout articlereaderDrawer;

  /**
   * Nested binding built from the view with id articlereader_drawer_container, not that view
   * itself.
   */
  @NonNull
  public final DrawerContainerBinding drawerContainer;

  @NonNull
  public final NavigationView articlereaderNavigationview;

  @NonNull
  public final AnimatedProgressBar progressBar;

  @NonNull
  public final OrientationAwareRecyclerView recyclerView;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Nested binding over the view with id toolbarContainer, built the same way as drawerContainer.
   */
  @NonNull
  public final AppBarToolbarBinding toolbarContainer;

  private ArticleReaderBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout articlereaderContent,
      @NonNull DrawerLayout articlereaderDrawer,
      @NonNull DrawerContainerBinding drawerContainer,
      @NonNull NavigationView articlereaderNavigationview,
      @NonNull AnimatedProgressBar progressBar,
      @NonNull OrientationAwareRecyclerView recyclerView,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressLoading,
      @NonNull AppBarToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.articlereaderContent = articlereaderContent;
    this.articlereaderDrawer = articlereaderDrawer;
    this.drawerContainer = drawerContainer;
    this.articlereaderNavigationview = articlereaderNavigationview;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from parent,
    // while the lines below handle attaching, so bind always receives the layout's own root rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_articlereader, parent, false);
    // attachToParent true requires a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleReaderBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, and only a full pass
    // reaches the return inside it.
    missingId: {
      id = R.id.articlereader_content;
      ConstraintLayout articlereaderContent = ViewBindings.findChildViewById(rootView, id);
      if (articlereaderContent == null) {
        break missingId;
      }

      // rootView itself is the drawer, so no lookup happens; a root that is not a DrawerLayout
      // fails here with ClassCastException instead of the missing-view exception.
      DrawerLayout articlereaderDrawer = (DrawerLayout) rootView;

      id = R.id.articlereader_drawer_container;
      View drawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerContainer == null) {
        break missingId;
      }
      // The nested bind runs only after the null check above, so it is always given a found view.
      DrawerContainerBinding binding_articlereaderDrawerContainer = DrawerContainerBinding.bind(drawerContainer);

      id = R.id.articlereader_navigationview;
      NavigationView articlereaderNavigationview = ViewBindings.findChildViewById(rootView, id);
      if (articlereaderNavigationview == null) {
        break missingId;
      }

      id = R.id.articlereader_progress_bar;
      AnimatedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.articlereader_recyclerview;
      OrientationAwareRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_toolbarContainer = AppBarToolbarBinding.bind(toolbarContainer);

      // Reached only when all eight id lookups succeeded.
      return new ArticleReaderBinding((DrawerLayout) rootView, articlereaderContent,
          articlereaderDrawer, binding_articlereaderDrawerContainer,
          articlereaderNavigationview, progressBar, recyclerView,
          minifiedPlayerContainer, progressLoading, binding_toolbarContainer);
    }
    // Example: if articlereader_content is found but the drawer container is not, id still holds
    // articlereader_drawer_container, and the message ends with that full resource name, of the
    // form package:id/articlereader_drawer_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
