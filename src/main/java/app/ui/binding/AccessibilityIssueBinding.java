/*
 * Holds typed references to the views of the activity_accessibility_issue layout: a header
 * TextView, a TintedProgressBar, a RecyclerView and an included app bar wrapped in its own
 * AppBarToolbarBinding. Both inflate overloads end in bind. bind looks up each required child by
 * id and builds the instance through the private constructor. A missing child ends in a
 * NullPointerException that names its id, so a returned binding never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class AccessibilityIssueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accessibilityIssueHeader;

  @NonNull
  public final TintedProgressBar loadingProgress;

  @NonNull
  public final RecyclerView ressortRecycler;

  /**
   * Holds a nested binding rather than a View, so callers reach the toolbar and tabs through its
   * fields. The included view itself is toolbarContainer.getRoot().
   */
  @NonNull
  public final AppBarToolbarBinding toolbarContainer;

  private AccessibilityIssueBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accessibilityIssueHeader, @NonNull TintedProgressBar loadingProgress,
      @NonNull RecyclerView ressortRecycler,
      @NonNull AppBarToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.accessibilityIssueHeader = accessibilityIssueHeader;
    this.loadingProgress = loadingProgress;
    this.ressortRecycler = ressortRecycler;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This is the view that was passed to bind, cast to LinearLayout. After inflate it is the
    // layout's own root, attached or not.
    return rootView;
  }

  @NonNull
  public static AccessibilityIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater applies no parent-derived layout params to the root and
    // attaches nothing. The caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessibilityIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Because
    // attachToRoot is false, inflate returns the layout root rather than the parent, and attaching
    // is left to addView below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_accessibility_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessibilityIssueBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accessibility_issue_header;
      TextView accessibilityIssueHeader = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityIssueHeader == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.ressortRecyclerview;
      RecyclerView ressortRecycler = ViewBindings.findChildViewById(rootView, id);
      if (ressortRecycler == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // Binding the include checks each of its own required children as well. A failure there is
      // raised from AppBarToolbarBinding.bind after the four lookups here have succeeded.
      AppBarToolbarBinding binding_toolbarContainer = AppBarToolbarBinding.bind(toolbarContainer);

      return new AccessibilityIssueBinding((LinearLayout) rootView, accessibilityIssueHeader,
          loadingProgress, ressortRecycler, binding_toolbarContainer);
    }
    // getResourceName gives the full name in package:type/entry form. For example, a missing
    // header yields a message ending in id/accessibility_issue_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
