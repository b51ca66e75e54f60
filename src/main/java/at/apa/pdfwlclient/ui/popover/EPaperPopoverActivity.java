/*
 * Full-screen, untitled activity that shows one popover ad page in an EPaperPopoverWebView. It
 * reads the URL, page id and issue id from its intent extras. A URL starting with "http" is loaded
 * online; otherwise a local HTML file is built under the issue's directory. Both branches record a
 * PageOpenAd stats event, but only the online one includes the URL. After recreation, the web
 * view's saved state is restored instead, so nothing is reloaded or tracked again. The back key
 * first closes any full-screen custom view the web view is showing.
 */
package at.apa.pdfwlclient.ui.popover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import at.apa.pdfwlclient.ui.BaseActivity;

import app.stats.IssuePageLinkStatsWrapper;
import app.stats.StatsManager;
import app.ui.FileUtil;
import at.apa.external.statistic.shared.StatsEvent;

import java.io.File;

import javax.inject.Inject;

import app.data.DataManager;
import app.prefs.AppPreferences;

import timber.log.Timber;

/**
 * Base popover ereader activity to show external URL's and ePaper ad pages
 */
public class EPaperPopoverActivity extends BaseActivity {

    /**
     * The ids and URL are filled from the intent extras in onCreate and are used only there.
     */
    private String pageId;
    private String issueId;
    private String popoverUrl;
    @Inject
    FileUtil storageHelper;
    @Inject
    DataManager dependencyComponent;
    @Inject
    StatsManager analyticsTracker;

    private EPaperPopoverWebView webView;
    @Inject
    AppPreferences contentRepository;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Injection must happen before storageHelper and analyticsTracker are used below.
        getActivityComponent().injectMembers(this);

        // Window features must be requested before setContentView, which is called at the end of
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Timber.d("PDF -> openPagePopover createActivity");

        Bundle startupExtras = getIntent().getExtras();
        this.popoverUrl = startupExtras.getString("POPOVERADURL");
        this.pageId = startupExtras.getString("BUNDLE_PAGE_ID");
        this.issueId = startupExtras.getString("BUNDLE_ISSUE_ID");

        webView = new EPaperPopoverWebView(this);

        // A saved state means recreation: the web view's history is restored, and the load and
        // stats event are skipped so they happen once per opening.
        if (savedInstanceState != null) {

            webView.restoreState(savedInstanceState);

        } else {

            // The prefix check also matches "https" URLs.
            if (popoverUrl!=null && popoverUrl.startsWith("http")) {
                Timber.d("PDF -> openPagePopover: Show online popover with url: %s", popoverUrl);
                webView.loadUrl(this.popoverUrl);
                analyticsTracker.trackEvent(new IssuePageLinkStatsWrapper(StatsEvent.PageOpenAd,
                        issueId,
                        this.pageId,
                        this.popoverUrl
                        ));

            } else {
                Timber.d("PDF -> openPagePopover: Open local page popover");
                String popoverAdPageDir = startupExtras.getString("POPOVERADPAGEDIR");
                // The path is built as issueDirectory(issueId)/POPOVERADPAGEDIR/popoverUrl. For
                // example, directory "ad1" and URL "index.html" give <issue dir>/ad1/index.html.
                File popoverIndexHtmlFile = new File(storageHelper.issueDirectory(issueId) + File.separator + popoverAdPageDir + File.separator + popoverUrl);
                if (popoverIndexHtmlFile.exists()) {
                    Timber.d("PDF -> openPagePopover: popoverIndexHtmlFile: %s", popoverIndexHtmlFile);
                    webView.loadUrl("file:///" + popoverIndexHtmlFile.getAbsolutePath());
                } else {
                    Timber.w("PDF -> openPagePopover: popoverIndexHtmlFile does not exist: %s", popoverIndexHtmlFile);
                }
                // This event is sent even when the local file was missing and nothing was loaded.
                analyticsTracker.trackEvent(new IssuePageLinkStatsWrapper(StatsEvent.PageOpenAd,
                        issueId,
                        this.pageId,
                        null
                        ));
            }
        }

        // The content is the web view's wrapper layout, which already contains the web view and
        // its close button.
        setContentView(webView.getLayout());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While a full-screen custom view is up, back only hides it and keeps the activity open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.isCustomViewShowing()) {
            webView.hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with restoreState in onCreate. It lets the popover's navigation survive
        // recreation.
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load still running once the activity is no longer visible.
        webView.stopLoading();
    }

    /**
     * Called from the close button that EPaperPopoverWebView creates.
     */
    public void closePopover() {
        finish();
    }

}
