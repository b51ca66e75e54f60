/*
 * The callback through which the live content tab receives its channels.
 */
package presentation

import at.apa.pdfwlclient.data.livecontent.LiveContentChannel

/** The live content tab, one page per channel. */
interface LiveContentView {
    fun showLiveContent(liveContent: List<LiveContentChannel>)
}
