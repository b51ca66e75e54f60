package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds twelve TextViews under a LinearLayout root. All twelve are required, and each field is
 * found by the id of the matching name, e.g. subsissueHeader by subsissue_header. An id changed in
 * the layout but not here makes bind throw.
 */
public final class SubissueDebugInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subissueAddonscount;

  @NonNull
  public final TextView subissueArticlecount;

  @NonNull
  public final TextView subissueBlockcount;

  @NonNull
  public final TextView subissueIssueId;

  @NonNull
  public final TextView subissueIssueName;

  @NonNull
  public final TextView subissueIssueXmlPath;

  @NonNull
  public final TextView subissueIssuedate;

  @NonNull
  public final TextView subissueMutationshortcut;

  @NonNull
  public final TextView subissuePagecount;

  @NonNull
  public final TextView subissueRessortcount;

  @NonNull
  public final TextView subissueSectioncount;

  @NonNull
  public final TextView subsissueHeader;

  private SubissueDebugInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView subissueAddonscount, @NonNull TextView subissueArticlecount,
      @NonNull TextView subissueBlockcount, @NonNull TextView subissueIssueId,
      @NonNull TextView subissueIssueName, @NonNull TextView subissueIssueXmlPath,
      @NonNull TextView subissueIssuedate, @NonNull TextView subissueMutationshortcut,
      @NonNull TextView subissuePagecount, @NonNull TextView subissueRessortcount,
      @NonNull TextView subissueSectioncount, @NonNull TextView subsissueHeader) {
    this.rootView = rootView;
    this.subissueAddonscount = subissueAddonscount;
    this.subissueArticlecount = subissueArticlecount;
    this.subissueBlockcount = subissueBlockcount;
    this.subissueIssueId = subissueIssueId;
    this.subissueIssueName = subissueIssueName;
    this.subissueIssueXmlPath = subissueIssueXmlPath;
    this.subissueIssuedate = subissueIssuedate;
    this.subissueMutationshortcut = subissueMutationshortcut;
    this.subissuePagecount = subissuePagecount;
    this.subissueRessortcount = subissueRessortcount;
    this.subissueSectioncount = subissueSectioncount;
    this.subsissueHeader = subsissueHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubissueDebugInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the LinearLayout root itself. Attaching
    // through inflate would return parent, and bind would then search and cast that instead.
    View root = inflater.inflate(R.layout.debuginfoscreen_subissue, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubissueDebugInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Checks run in a fixed order from subissue_addonscount to subsissue_header. If
    // subissue_pagecount and subsissue_header are both missing, only subissue_pagecount is
    // reported, and the next one surfaces only after that is resolved.
    missingId: {
      id = R.id.subissue_addonscount;
      TextView subissueAddonscount = ViewBindings.findChildViewById(rootView, id);
      if (subissueAddonscount == null) {
        break missingId;
      }

      id = R.id.subissue_articlecount;
      TextView subissueArticlecount = ViewBindings.findChildViewById(rootView, id);
      if (subissueArticlecount == null) {
        break missingId;
      }

      id = R.id.subissue_blockcount;
      TextView subissueBlockcount = ViewBindings.findChildViewById(rootView, id);
      if (subissueBlockcount == null) {
        break missingId;
      }

      id = R.id.subissue_issueId;
      TextView subissueIssueId = ViewBindings.findChildViewById(rootView, id);
      if (subissueIssueId == null) {
        break missingId;
      }

      id = R.id.subissue_issueName;
      TextView subissueIssueName = ViewBindings.findChildViewById(rootView, id);
      if (subissueIssueName == null) {
        break missingId;
      }

      id = R.id.subissue_issueXmlPath;
      TextView subissueIssueXmlPath = ViewBindings.findChildViewById(rootView, id);
      if (subissueIssueXmlPath == null) {
        break missingId;
      }

      id = R.id.subissue_issuedate;
      TextView subissueIssuedate = ViewBindings.findChildViewById(rootView, id);
      if (subissueIssuedate == null) {
        break missingId;
      }

      id = R.id.subissue_mutationshortcut;
      TextView subissueMutationshortcut = ViewBindings.findChildViewById(rootView, id);
      if (subissueMutationshortcut == null) {
        break missingId;
      }

      id = R.id.subissue_pagecount;
      TextView subissuePagecount = ViewBindings.findChildViewById(rootView, id);
      if (subissuePagecount == null) {
        break missingId;
      }

      id = R.id.subissue_ressortcount;
      TextView subissueRessortcount = ViewBindings.findChildViewById(rootView, id);
      if (subissueRessortcount == null) {
        break missingId;
      }

      id = R.id.subissue_sectioncount;
      TextView subissueSectioncount = ViewBindings.findChildViewById(rootView, id);
      if (subissueSectioncount == null) {
        break missingId;
      }

      id = R.id.subsissue_header;
      TextView subsissueHeader = ViewBindings.findChildViewById(rootView, id);
      if (subsissueHeader == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, after all twelve lookups succeed. A root of
      // another type therefore fails with ClassCastException rather than the missing-view
      // NullPointerException.
      return new SubissueDebugInfoBinding((LinearLayout) rootView, subissueAddonscount,
          subissueArticlecount, subissueBlockcount, subissueIssueId, subissueIssueName,
          subissueIssueXmlPath, subissueIssuedate, subissueMutationshortcut, subissuePagecount,
          subissueRessortcount, subissueSectioncount, subsissueHeader);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
