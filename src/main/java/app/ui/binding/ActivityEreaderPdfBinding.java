/*
 * Holds typed references to the views of the PDF e-reader screen, built from the
 * activity_ereader_pdf layout. The inflate overloads create the view tree and pass its root to
 * bind. bind looks up each required id beneath that root in a fixed order and wraps the four
 * include views in their own binding classes. It then passes everything to the private
 * constructor. If an id is absent, bind stops at the first gap and throws a NullPointerException
 * naming that id, so a half-filled binding is never returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.radaee.reader.PDFGLLayoutView;

/**
 * Instances come only from bind, since the constructor is private. All fields are final and set
 * once, so a binding keeps pointing at the views it was bound to even if the tree is later
 * changed.
 */
public final class ActivityEreaderPdfBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot. bind casts the view it receives to FrameLayout, so a
   * root of any other class fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View ereaderDarkeningView;

  @NonNull
  public final PdfNavigationBinding ereaderNavigationInclude;

  /**
   * The next-page include is bound through LinearLayoutBinding, while the previous-page include
   * uses PrevButtonBinding, so the two buttons expose different fields.
   */
  @NonNull
  public final LinearLayoutBinding ereaderPdfNextbuttonInclude;

  @NonNull
  public final PrevButtonBinding ereaderPdfPrevbuttonInclude;

  @NonNull
  public final AnimatedProgressBar ereaderPdfProgressBar;

  @NonNull
  public final View loadingView;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final ConstraintLayout pdfContent;

  @NonNull
  public final CoordinatorLayout pdfCoordinatorlayout;

  @NonNull
  public final PDFGLLayoutView pdfView;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final AppBarToolbarBinding toolbarinclude;

  private ActivityEreaderPdfBinding(@NonNull FrameLayout rootView,
      @NonNull View ereaderDarkeningView, @NonNull PdfNavigationBinding ereaderNavigationInclude,
      @NonNull LinearLayoutBinding ereaderPdfNextbuttonInclude,
      @NonNull PrevButtonBinding ereaderPdfPrevbuttonInclude,
      @NonNull AnimatedProgressBar ereaderPdfProgressBar, @NonNull View loadingView,
      @NonNull FrameLayout minifiedPlayerContainer,
      @NonNull ConstraintLayout pdfContent, @NonNull CoordinatorLayout pdfCoordinatorlayout,
      @NonNull PDFGLLayoutView pdfView, @NonNull TintedProgressBar progressLoading,
      @NonNull AppBarToolbarBinding toolbarinclude) {
    this.rootView = rootView;
    this.ereaderDarkeningView = ereaderDarkeningView;
    this.ereaderNavigationInclude = ereaderNavigationInclude;
    this.ereaderPdfNextbuttonInclude = ereaderPdfNextbuttonInclude;
    this.ereaderPdfPrevbuttonInclude = ereaderPdfPrevbuttonInclude;
    this.ereaderPdfProgressBar = ereaderPdfProgressBar;
    this.loadingView = loadingView;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.pdfContent = pdfContent;
    this.pdfCoordinatorlayout = pdfCoordinatorlayout;
    this.pdfView = pdfView;
    this.progressLoading = progressLoading;
    this.toolbarinclude = toolbarinclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEreaderPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the tree is left unattached, and the caller must place getRoot() itself, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEreaderPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params; attaching
    // is done by the explicit addView below. When attachToParent is true, parent must be non-null,
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_ereader_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEreaderPdfBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Lookups run in the order written here, so only the first absent id is reported. For
      // example, if both pdf_view and toolbarinclude are missing, the message names pdf_view.
      id = R.id.ereader_darkening_view;
      // findChildViewById searches the root's descendants, not the root itself. Its generic return
      // is cast by these typed assignments, so a view found under an id but of another class fails
      // with a ClassCastException rather than returning null.
      View ereaderDarkeningView = ViewBindings.findChildViewById(rootView, id);
      if (ereaderDarkeningView == null) {
        break missingId;
      }

      id = R.id.ereader_navigation_include;
      View ereaderNavigationInclude = ViewBindings.findChildViewById(rootView, id);
      if (ereaderNavigationInclude == null) {
        break missingId;
      }
      // Each nested binding is built right after its include is found, so any exception from a
      // nested bind is thrown before the remaining ids are checked.
      PdfNavigationBinding binding_ereaderNavigationInclude = PdfNavigationBinding.bind(ereaderNavigationInclude);

      id = R.id.ereader_pdf_nextbutton_include;
      View ereaderPdfNextbuttonInclude = ViewBindings.findChildViewById(rootView, id);
      if (ereaderPdfNextbuttonInclude == null) {
        break missingId;
      }
      LinearLayoutBinding binding_ereaderPdfNextbuttonInclude = LinearLayoutBinding.bind(ereaderPdfNextbuttonInclude);

      id = R.id.ereader_pdf_prevbutton_include;
      View ereaderPdfPrevbuttonInclude = ViewBindings.findChildViewById(rootView, id);
      if (ereaderPdfPrevbuttonInclude == null) {
        break missingId;
      }
      PrevButtonBinding binding_ereaderPdfPrevbuttonInclude = PrevButtonBinding.bind(ereaderPdfPrevbuttonInclude);

      id = R.id.ereader_pdf_progress_bar;
      AnimatedProgressBar ereaderPdfProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ereaderPdfProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.pdf_content;
      ConstraintLayout pdfContent = ViewBindings.findChildViewById(rootView, id);
      if (pdfContent == null) {
        break missingId;
      }

      id = R.id.pdf_coordinatorlayout;
      CoordinatorLayout pdfCoordinatorlayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfCoordinatorlayout == null) {
        break missingId;
      }

      id = R.id.pdf_view;
      PDFGLLayoutView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_toolbarinclude = AppBarToolbarBinding.bind(toolbarinclude);

      // Reached only when every lookup succeeded; the root cast matches the FrameLayout type that
      // getRoot returns.
      return new ActivityEreaderPdfBinding((FrameLayout) rootView, ereaderDarkeningView,
          binding_ereaderNavigationInclude, binding_ereaderPdfNextbuttonInclude,
          binding_ereaderPdfPrevbuttonInclude, ereaderPdfProgressBar, loadingView,
          minifiedPlayerContainer, pdfContent, pdfCoordinatorlayout, pdfView, progressLoading,
          binding_toolbarinclude);
    }
    // getResourceName returns the qualified package:type/entry form, so a missing pdf_view is
    // reported by a name ending in id/pdf_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
