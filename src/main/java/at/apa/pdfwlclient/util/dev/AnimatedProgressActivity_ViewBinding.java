/*
 * Binds the AnimatedProgressActivity development screen to its layout. After the base activity
 * binding, nine fields are set from the source view, among them three CircularProgressBar
 * instances, a card, and cover and download-state views. One further view, found with c_2.b, is
 * kept in this binding and given a click listener that forwards clicks to the activity.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.apa.pdfwlclient.views.CircularProgressBar;

import c2.b_2;
import c2.c_2;

public class AnimatedProgressActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the view found by the btn id, so the binding keeps a reference to the view whose
   * listener it installed.
   */
  private View btn;

  @UiThread
  public AnimatedProgressActivity_ViewBinding(final AnimatedProgressActivity target,
      View source) {
    super(target, source);

    target.progressbar1000 = c_2.c(source, R.id.progressbar1000, "field 'progressbar1000'", CircularProgressBar.class);
    target.progressbar10000 = c_2.c(source, R.id.progressbar10000, "field 'progressbar10000'", CircularProgressBar.class);
    target.btnAutomate = c_2.c(source, R.id.btn_automate, "field 'btnAutomate'", Button.class);
    target.cardView = c_2.c(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.progressbarIssue = c_2.c(source, R.id.progressbar_issue, "field 'progressbarIssue'", CircularProgressBar.class);
    // ivDownloadIcon is bound to the play/pause image id, not to an id named after downloads.
    target.ivDownloadIcon = c_2.c(source, R.id.imageView_playpause, "field 'ivDownloadIcon'", ImageView.class);
    target.downloadLayoutMain = c_2.c(source, R.id.downloadprogress_mainlayout, "field 'downloadLayoutMain'", FrameLayout.class);
    target.downloadLayoutSpinner = c_2.c(source, R.id.downloadprogress_iconlayout, "field 'downloadLayoutSpinner'", FrameLayout.class);
    target.imageViewCover = c_2.c(source, R.id.imageview_cover, "field 'imageViewCover'", ImageView.class);
    btn = c_2.b(source, R.id.btn, "method 'onButtonClick'");
    // target is declared final in the constructor so this anonymous listener can capture it; each
    // click calls target.onButtonClick with the clicked view.
    btn.setOnClickListener(new b_2() {
      @Override
      public void b(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
  }
}
