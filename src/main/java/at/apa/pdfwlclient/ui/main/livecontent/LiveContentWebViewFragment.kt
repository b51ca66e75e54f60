/*
 * Shows one live content channel's web page in a WebView that is built in code rather than
 * inflated from a layout. newInstance puts the channel and the anchor into the arguments.
 * onCreateView builds the view with JavaScript on, onViewCreated loads the channel url with the
 * anchor as its fragment, and onDestroyView destroys the view. The webView field is the only state
 * the methods share: it is set from onCreateView to onDestroyView and null otherwise, so both
 * reload methods do nothing while there is no view.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.BundleCompat
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import logging.Logger

/**
 * One live content channel: its web page, scrolled to the anchor it was opened with. A login or
 * logout reloads the page.
 */
class LiveContentWebViewFragment : MainBaseFragment() {

    private var webView: WebView? = null

    /**
     * Read from the arguments on every access; it throws if the arguments or the channel are
     * missing, so it works only on fragments made by newInstance.
     */
    private val channel: LiveContentChannel
        get() = BundleCompat.getParcelable(requireArguments(), ARG_CHANNEL, LiveContentChannel::class.java)!!

    override val screenName: String
        get() = "MAIN_LIVECONTENT_" + channel.title

    override val screenTitle: String
        get() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(requireContext())
        view.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps the links the page follows inside this view instead of
        // handing them to another app.
        view.webViewClient = WebViewClient()
        webView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val anchor = requireArguments().getString(ARG_ANCHOR).orEmpty()
        // An empty or missing anchor loads the bare url; anchor "top" turns url U into "U#top".
        val url = if (anchor.isEmpty()) channel.url else channel.url + "#" + anchor
        Logger.logInfo("LiveContent -> load $url")
        webView?.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is destroyed and dropped here, so the reload methods find null rather than a
        // view that is gone.
        webView?.destroy()
        webView = null
    }

    /**
     * Reloads the page as it is loaded now, anchor included; reloadForLogout does exactly the
     * same.
     */
    fun reloadForLogin() {
        webView?.reload()
    }

    fun reloadForLogout() {
        webView?.reload()
    }

    companion object {
        private const val ARG_CHANNEL = "BUNDLE_LIVECONTENT_CHANNEL"
        private const val ARG_ANCHOR = "BUNDLE_LIVECONTENT_ANCHOR"

        /**
         * The channel is stored with putParcelable, so LiveContentChannel must be Parcelable; the
         * anchor may be empty.
         */
        fun newInstance(channel: LiveContentChannel, anchor: String): LiveContentWebViewFragment {
            val fragment = LiveContentWebViewFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_CHANNEL, channel)
                putString(ARG_ANCHOR, anchor)
            }
            return fragment
        }
    }
}
