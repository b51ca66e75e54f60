package app.component;

import at.apa.pdfwlclient.pdfreader.PDFReaderActivity;
import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView;
import at.apa.pdfwlclient.ui.LocationActivity;
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity;
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity;
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity;
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity;
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity;
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity;
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView;
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilityView;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView;
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity;
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity;
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity;
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity;
import at.apa.pdfwlclient.ui.main.MainActivity;
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity;
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity;
import at.apa.pdfwlclient.ui.regions.RegionsActivity;
import at.apa.pdfwlclient.ui.search.SearchActivity;
import at.apa.pdfwlclient.ui.settings.PreferenceActivity;
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity;
import at.apa.pdfwlclient.ui.splash.SplashActivity;
import at.apa.pdfwlclient.ui.video.VideoActivity;
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity;
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;

/**
 * Injiziert Abhängigkeiten in Activities und Views.
 */
public interface ActivityInjector {

    /**
     * Each method takes exactly one concrete target type. The targets are told apart by distinct
     * method names, not by overloading. A class with no method here gets nothing from this
     * injector, so a new screen needs its own method.
     */
    void injectAboCodeActivity(AboCodeActivity activity);
    void injectArticleTilesActivity(ArticleTilesActivity activity);
    void injectArticleReaderActivity(ArticleReaderActivity activity);
    void injectAuthActivity(AuthActivity activity);
    void injectAudioPodcastDetailsActivity(AudioPodcastDetailsActivity activity);
    void injectAudioPodcastPlaylistActivity(AudioPodcastPlaylistActivity activity);
    void injectAudioTTSPlaylistActivity(AudioTTSPlaylistActivity activity);
    /**
     * Views as well as activities take their dependencies from this interface, and the same holds
     * for the minified audio views further down.
     */
    void injectAudioTTSAccessibilityView(AudioTTSAccessibilityView audioTTSAccessibilityView);
    void injectAudioTTSAccessibilitySettingsActivity(AudioTTSAccessibilitySettingsActivity activity);
    void injectDebugInfoScreenActivity(DebugInfoScreenActivity activity);
    void injectGridShelfActivity(GridShelfActivity activity);
    void injectInAppWebViewActivity(InAppWebViewActivity activity);
    void injectLocationActivity(LocationActivity activity);
    void injectMainActivity(MainActivity activity);
    void injectNativeAuthActivity(NativeAuthActivity activity);
    /**
     * Screens from the util.dev package are declared in the same interface as the user-facing
     * screens, so every implementation must cover them too.
     */
    void injectNotificationTestActivity(NotificationTestActivity activity);
    void injectPDFReaderActivity(PDFReaderActivity activity);
    void injectPreferenceActivity(PreferenceActivity activity);
    void injectPrivacyActivity(PrivacyActivity activity);
    void injectRegionsActivity(RegionsActivity activity);
    void injectSearchActivity(SearchActivity activity);
    void injectSlideshowActivity(SlideshowActivity activity);
    void injectSplashActivity(SplashActivity activity);
    void injectVideoActivity(VideoActivity activity);
    void injectWeekliActivity(WeekliActivity activity);
    void injectAccessibilityIssueActivity(AccessibilityIssueActivity accessibilityIssueActivity);
    void injectWidgetConfigActivity(WidgetConfigActivity activity);

    /**
     * This later group mixes dev activities with views. Declaration order here carries no meaning
     * for injection.
     */
    void injectAuthenticationDebugActivity(AuthenticationDebugActivity authenticationDebugActivity);
    void injectAudioPodcastMinifiedView(AudioPodcastMinifiedView audioPodcastMinifiedView);
    void injectAudioTTSMinifiedView(AudioTTSMinifiedView audioTTSMinifiedView);
    void injectAudioSharedMinifiedView(AudioSharedMinifiedView audioSharedMinifiedView);
    void injectPDFReaderNavigationView(PDFReaderNavigationView pdfReaderNavigationView);
    void injectClientSettingsTestActivity(ClientSettingsTestActivity clientSettingsTestActivity);

}
