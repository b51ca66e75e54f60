/*
 * WebView that builds the popover's whole screen around itself. It inflates a layout with a
 * content frame, a full-screen container and a close button, adds itself to the content frame, and
 * returns the outer frame through getLayout. Its chrome client shows HTML5 full-screen views in
 * the full-screen container and hides the web view meanwhile. The customView field is shared
 * state: it is non-null while such a view is up, and both isCustomViewShowing and the back key
 * read it. Link loads go to the injected UrlHelper. The context must be an EPaperPopoverActivity,
 * because the close button and the title and progress calls cast it.
 */
package at.apa.pdfwlclient.ui.popover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import at.apa.pdfwlclient.APAWlApp;
import at.apa.pdfwlclient.whitelabel.R;

import app.ui.AppUtils;
import app.ui.UrlHelper;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import timber.log.Timber;

public class EPaperPopoverWebView extends WebView {

    private CustomWebChromeClient chromeClient;
    private Activity activity;
    private Context context;
    private FrameLayout layoutContainer;
    /**
     * Set by onShowCustomView and cleared by onHideCustomView. Non-null means a full-screen view
     * is currently shown.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    @Inject
    UrlHelper urlHandler;
    private FrameLayout customViewContainer;
    /**
     * One shared params instance fills the parent. It is used to add the inflated layout to the
     * outer frame.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Public constructor
     */
    public EPaperPopoverWebView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Public constructor
     */
    public EPaperPopoverWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Public constructor
     */
    public EPaperPopoverWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "InflateParams"})
    private void initView(Context context) {

        this.context = context;
        // A context that is not an Activity fails here with a ClassCastException.
        this.activity = (Activity) context;
        // Must run before the web view client is created below, which captures urlHandler.
        APAWlApp.get(context).getAppComponent().inject(this);

        layoutContainer = new FrameLayout(context);
        // Inflated without a parent, so it gets its size from the full-screen params when added
        // below.
        FrameLayout rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.ereader_popover_ad, null);
        // die customViewContainer wird ein FullScreenVideo Feature ankommen
        FrameLayout contentView = (FrameLayout) rootLayout.findViewById(R.id.main_content);
        // Stays hidden until onShowCustomView makes it visible.
        customViewContainer = (FrameLayout) rootLayout.findViewById(R.id.fullscreen_custom_content);

        ImageButton closeUrlPopover = (ImageButton) rootLayout.findViewById(R.id.jpg_viewer_dialog_close_button);
        closeUrlPopover.setVisibility(View.VISIBLE);
        // The cast requires the hosting activity to be an EPaperPopoverActivity.
        closeUrlPopover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((EPaperPopoverActivity) activity).closePopover();
            }
        });

        layoutContainer.addView(rootLayout, FULL_SCREEN_PARAMS);

        chromeClient = new CustomWebChromeClient();
        // Keeping a reference lets hideCustomView call the same client that showed the view.
        this.setWebChromeClient(chromeClient);
        // fall: wenn ein Link aus der WebView heraus geoeffnet werden soll
        this.setWebViewClient(new UrlOverrideWebViewClient(this.urlHandler));
        AppUtils.configureWebSettings(this.getSettings());
        this.getSettings().setAllowFileAccess(true);
        // The web view lives inside the inflated layout, so callers show getLayout() rather than
        // this view.
        contentView.addView(this);
    }

    public FrameLayout getLayout() {
        return layoutContainer;
    }

    /**
     * Uses the same hide path the page itself triggers, so the callback and visibility stay
     * consistent.
     */
    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    public boolean isCustomViewShowing() {
        return (customView != null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History back is used only when no full-screen view is up and there is history. Otherwise
        // the key passes on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && customView == null) {
            if (this.canGoBack()) {
                this.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CustomWebChromeClient extends WebChromeClient {

        /**
         * Decoded lazily on first request and then reused for later videos.
         */
        private Bitmap defaultVideoPoster;
        private View videoLoadingView;

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (defaultVideoPoster == null) {
                defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_circle_outline_24dp);
            }
            return defaultVideoPoster;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once, without a parent, and the same view is returned every time.
            if (videoLoadingView == null) {
                videoLoadingView = LayoutInflater.from(context).inflate(R.layout.view_video_loadingprogress, null);
            }
            return videoLoadingView;
        }

        @Override
        public void onHideCustomView() {
            // Hiding twice, or without a shown view, does nothing.
            if (customView == null)
                return;
            // Hide the custom view.
            customView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            // The callback is notified only after the view has been removed and the state cleared.
            customViewCallback.onCustomViewHidden();
            // Show the content view.
            setVisibility(View.VISIBLE);

        }

        /*
         * Der ProgressBar sagt Bescheid, wann der Ladevorgang des Popovers beendet ist
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Activities and WebViews measure progress with different scales.
            // The progress meter will automatically disappear when we reach 100%
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
        }

        /**
         * The page title becomes the activity title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) context).setTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            Timber.d("####HTML5: here in on ShowCustomView");
            // The web view is hidden before the duplicate check, so it also stays hidden when a
            // second view is rejected.
            setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                // Only one full-screen view is kept. A second request is ended at once through its
                // own callback.
                callback.onCustomViewHidden();
                return;
            }

            // Add the custom view to its container.
            customViewContainer.addView(view);
            customView = view;
            // The callback is stored so onHideCustomView can notify the page later.
            customViewCallback = callback;

            // Show the custom view container.
            customViewContainer.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Static, so it holds no reference to the web view. It only uses the handler passed in.
     */
    private static class UrlOverrideWebViewClient extends WebViewClient {

        private UrlHelper urlHandler;

        private UrlOverrideWebViewClient(UrlHelper urlHandler) {
            this.urlHandler = urlHandler;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("####HTML5: shouldOverrideUrlLoading: %s", url);
            // A true result tells the WebView the URL was handled and not to load it itself. A
            // false result lets the WebView load it in place.
            return urlHandler.handleUrlAction(view.getContext(), new WeakReference<>(null), url, false);
        }

    }
}
