/*
 * Wraps the activity_appwidget_config layout so callers get its views as typed fields. Either
 * inflate overload creates the view tree and hands it to bind; bind can also take a tree inflated
 * elsewhere. bind finds five child views by id in a fixed order and builds the binding. A view
 * that is not found ends in a NullPointerException naming its resource, and a root that is not a
 * ConstraintLayout ends in a ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Views of activity_appwidget_config. layout and getRoot return the same
 * ConstraintLayout object.
 */
public final class AppWidgetConfigBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot, whose return type narrows
   * ViewBinding's View to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activityTitle;

  @NonNull
  public final TextView appFreshInstallText;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RecyclerView channelsRecyclerView;

  @NonNull
  public final ProgressBar loadingProgress;

  private AppWidgetConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activityTitle, @NonNull TextView appFreshInstallText,
      @NonNull ConstraintLayout layout, @NonNull Button cancelButton,
      @NonNull RecyclerView channelsRecyclerView, @NonNull ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.activityTitle = activityTitle;
    this.appFreshInstallText = appFreshInstallText;
    this.layout = layout;
    this.cancelButton = cancelButton;
    this.channelsRecyclerView = channelsRecyclerView;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no parent generates layout params for the root and the view is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterwards, so a non-null parent still
    // supplies the root's layout params; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_appwidget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetConfigBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_title;
      TextView activityTitle = ViewBindings.findChildViewById(rootView, id);
      if (activityTitle == null) {
        break missingId;
      }

      id = R.id.app_fresh_install_text;
      TextView appFreshInstallText = ViewBindings.findChildViewById(rootView, id);
      if (appFreshInstallText == null) {
        break missingId;
      }

      // The cast comes after two lookups, so a root lacking activity_title or
      // app_fresh_install_text fails with NullPointerException even if it is not a
      // ConstraintLayout; past this point a wrong root type throws ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.btn_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.channels_rv;
      RecyclerView channelsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelsRecyclerView == null) {
        break missingId;
      }

      id = R.id.loading_channels;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      return new AppWidgetConfigBinding((ConstraintLayout) rootView, activityTitle,
          appFreshInstallText, layout, cancelButton, channelsRecyclerView, loadingProgress);
    }
    // id still holds the value set just before the failed lookup, so the message names the first
    // absent view in lookup order: with both btn_cancel and channels_rv absent it reports
    // btn_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
