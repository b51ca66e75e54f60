/*
 * Declares one injection entry point per screen or view class, and each overload simply hands its
 * argument to injectMembers. An implementation only has to supply injectMembers; every overload
 * inherits the same delegation. The overload is chosen at compile time from the argument's static
 * type. A subclass of a listed type therefore reaches its parent's overload, while injectMembers
 * still receives the runtime object. Because all parameter types are distinct classes, a bare
 * inject(null) is ambiguous and does not compile. A null held in a typed variable is passed
 * through to injectMembers unchecked.
 */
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
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity;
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
import at.apa.pdfwlclient.util.dev.AnimatedProgressActivity;
import at.apa.pdfwlclient.util.dev.TestImageCacheActivity;
import at.apa.pdfwlclient.util.dev.TestRestApiActivity;

/**
 * Injiziert Abhängigkeiten in Activities und Views.
 */
public interface ActivityInjector {

    /**
     * Sets the target's injected fields from the component.
     */
    void injectMembers(Object target);

    /**
     * Each method takes exactly one concrete target type; callers write inject(this). A class
     * with no method here gets nothing from this injector, so a new screen needs its own method.
     */
    default void inject(AboCodeActivity activity) { injectMembers(activity); }
    /**
     * Adding a screen means adding one more overload shaped like these; the body never needs to
     * differ, since all of them forward the target unchanged to injectMembers.
     */
    default void inject(ArticleTilesActivity activity) { injectMembers(activity); }
    default void inject(ArticleReaderActivity activity) { injectMembers(activity); }
    default void inject(AuthActivity activity) { injectMembers(activity); }
    default void inject(AudioPodcastDetailsActivity activity) { injectMembers(activity); }
    default void inject(AudioPodcastPlaylistActivity activity) { injectMembers(activity); }
    default void inject(AudioTTSPlaylistActivity activity) { injectMembers(activity); }
    /**
     * A view goes through the same path as an activity. Whatever creates the view must call this
     * before the view reads any injected field, because nothing here runs on its own.
     */
    default void inject(AudioTTSAccessibilityView audioTTSAccessibilityView) { injectMembers(audioTTSAccessibilityView); }
    default void inject(AudioTTSAccessibilitySettingsActivity activity) { injectMembers(activity); }
    default void inject(DebugInfoScreenActivity activity) { injectMembers(activity); }
    default void inject(GridShelfActivity activity) { injectMembers(activity); }
    default void inject(InAppWebViewActivity activity) { injectMembers(activity); }
    default void inject(LocationActivity activity) { injectMembers(activity); }
    default void inject(MainActivity activity) { injectMembers(activity); }
    default void inject(NativeAuthActivity activity) { injectMembers(activity); }
    default void inject(OnboardingActivity activity) { injectMembers(activity); }
    /**
     * Test screens are mixed in with production screens and use the same delegation, so removing a
     * test activity only means deleting its overload.
     */
    default void inject(NotificationTestActivity activity) { injectMembers(activity); }
    default void inject(PDFReaderActivity activity) { injectMembers(activity); }
    default void inject(PreferenceActivity activity) { injectMembers(activity); }
    default void inject(PrivacyActivity activity) { injectMembers(activity); }
    default void inject(RegionsActivity activity) { injectMembers(activity); }
    default void inject(SearchActivity activity) { injectMembers(activity); }
    default void inject(SlideshowActivity activity) { injectMembers(activity); }
    default void inject(SplashActivity activity) { injectMembers(activity); }
    default void inject(VideoActivity activity) { injectMembers(activity); }
    default void inject(WeekliActivity activity) { injectMembers(activity); }
    /**
     * The parameter name differs from the other overloads, but the call is identical; only the
     * declared parameter type decides which overload a caller reaches.
     */
    default void inject(AccessibilityIssueActivity accessibilityIssueActivity) { injectMembers(accessibilityIssueActivity); }
    default void inject(WidgetConfigActivity activity) { injectMembers(activity); }

    /**
     * The overloads from here on take debug or test activities and minified player views. They
     * behave exactly like the ones above and are grouped only by position.
     */
    default void inject(AuthenticationDebugActivity authenticationDebugActivity) { injectMembers(authenticationDebugActivity); }
    /**
     * Three minified player view types each get their own overload. A view whose static type is a
     * common supertype of them would not match any of these three.
     */
    default void inject(AudioPodcastMinifiedView audioPodcastMinifiedView) { injectMembers(audioPodcastMinifiedView); }
    default void inject(AudioTTSMinifiedView audioTTSMinifiedView) { injectMembers(audioTTSMinifiedView); }
    default void inject(AudioSharedMinifiedView audioSharedMinifiedView) { injectMembers(audioSharedMinifiedView); }
    /**
     * Like the other views, the navigation view is injected through injectMembers with itself as
     * the target.
     */
    default void inject(PDFReaderNavigationView pdfReaderNavigationView) { injectMembers(pdfReaderNavigationView); }
    default void inject(ClientSettingsTestActivity clientSettingsTestActivity) { injectMembers(clientSettingsTestActivity); }
    default void inject(TestRestApiActivity activity) { injectMembers(activity); }
    default void inject(TestImageCacheActivity activity) { injectMembers(activity); }
    /**
     * Last overload; injectMembers is the only abstract method, so the interface stays usable as a
     * lambda-free implementation target with a single method to supply.
     */
    default void inject(AnimatedProgressActivity activity) { injectMembers(activity); }

}
