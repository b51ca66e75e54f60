/*
 * Gives typed access to the debuginfoscreen_subissue layout. inflate creates the tree and passes
 * it to bind. bind fetches each text view in field order, stops at the first id not found and
 * reports that id in a NullPointerException. Only when all are found is the root cast to
 * LinearLayout and the binding built.
 */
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
 * found by the id of the matching name, e.g. header by subsissue_header. An id changed in
 * the layout but not here makes bind throw.
 */
public final class SubissueDebugInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field order, constructor parameter order and lookup order in bind all agree. Keeping them
   * aligned makes a wrong argument at the constructor call easy to spot, since every parameter is
   * a TextView and the compiler cannot catch a swap.
   */
  @NonNull
  public final TextView addOnsCount;

  @NonNull
  public final TextView articleCount;

  @NonNull
  public final TextView blockCount;

  @NonNull
  public final TextView issueId;

  @NonNull
  public final TextView issueName;

  @NonNull
  public final TextView issueXmlPath;

  @NonNull
  public final TextView issueDate;

  @NonNull
  public final TextView mutationShortcut;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final TextView ressortCount;

  @NonNull
  public final TextView sectionCount;

  /**
   * Declared last and looked up last, so its id is reported only when every other view was found.
   */
  @NonNull
  public final TextView header;

  /**
   * All twelve parameters after the root are TextView, so each argument reaches its field purely
   * by position.
   */
  private SubissueDebugInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addOnsCount, @NonNull TextView articleCount,
      @NonNull TextView blockCount, @NonNull TextView issueId,
      @NonNull TextView issueName, @NonNull TextView issueXmlPath,
      @NonNull TextView issueDate, @NonNull TextView mutationShortcut,
      @NonNull TextView pageCount, @NonNull TextView ressortCount,
      @NonNull TextView sectionCount, @NonNull TextView header) {
    this.rootView = rootView;
    this.addOnsCount = addOnsCount;
    this.articleCount = articleCount;
    this.blockCount = blockCount;
    this.issueId = issueId;
    this.issueName = issueName;
    this.issueXmlPath = issueXmlPath;
    this.issueDate = issueDate;
    this.mutationShortcut = mutationShortcut;
    this.pageCount = pageCount;
    this.ressortCount = ressortCount;
    this.sectionCount = sectionCount;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubissueDebugInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root afterwards if asked. A non-null parent still
    // sets layout params, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.debuginfoscreen_subissue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubissueDebugInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.subissue_addonscount;
      TextView addOnsCount = ViewBindings.findChildViewById(rootView, id);
      if (addOnsCount == null) {
        break missingId;
      }

      id = R.id.subissue_articlecount;
      TextView articleCount = ViewBindings.findChildViewById(rootView, id);
      if (articleCount == null) {
        break missingId;
      }

      id = R.id.subissue_blockcount;
      TextView blockCount = ViewBindings.findChildViewById(rootView, id);
      if (blockCount == null) {
        break missingId;
      }

      // Ids mix casing, e.g. subissue_issueId beside subissue_issuedate. R.id names must match the
      // layout exactly, so changing the case here without changing the layout stops compilation.
      id = R.id.subissue_issueId;
      TextView issueId = ViewBindings.findChildViewById(rootView, id);
      if (issueId == null) {
        break missingId;
      }

      id = R.id.subissue_issueName;
      TextView issueName = ViewBindings.findChildViewById(rootView, id);
      if (issueName == null) {
        break missingId;
      }

      id = R.id.subissue_issueXmlPath;
      TextView issueXmlPath = ViewBindings.findChildViewById(rootView, id);
      if (issueXmlPath == null) {
        break missingId;
      }

      id = R.id.subissue_issuedate;
      TextView issueDate = ViewBindings.findChildViewById(rootView, id);
      if (issueDate == null) {
        break missingId;
      }

      id = R.id.subissue_mutationshortcut;
      TextView mutationShortcut = ViewBindings.findChildViewById(rootView, id);
      if (mutationShortcut == null) {
        break missingId;
      }

      id = R.id.subissue_pagecount;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.subissue_ressortcount;
      TextView ressortCount = ViewBindings.findChildViewById(rootView, id);
      if (ressortCount == null) {
        break missingId;
      }

      id = R.id.subissue_sectioncount;
      TextView sectionCount = ViewBindings.findChildViewById(rootView, id);
      if (sectionCount == null) {
        break missingId;
      }

      id = R.id.subsissue_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The LinearLayout cast runs after all twelve lookups; a root of another type with every
      // view present throws ClassCastException.
      return new SubissueDebugInfoBinding((LinearLayout) rootView, addOnsCount,
          articleCount, blockCount, issueId, issueName,
          issueXmlPath, issueDate, mutationShortcut, pageCount,
          ressortCount, sectionCount, header);
    }
    // Example: with subissue_pagecount and subissue_sectioncount both absent, the block breaks at
    // pagecount and the message names it in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
