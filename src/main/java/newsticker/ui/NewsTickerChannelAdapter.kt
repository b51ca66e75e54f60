/*
 * Shows a list of news ticker channels and marks the one whose id equals selectedId. Clicking a
 * row passes its channel to the callback and stores that channel's id as the new selection. All
 * rows are then rebound, which moves the marker.
 */
package newsticker.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChannelItemBinding
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

class NewsTickerChannelAdapter(private val channels: List<NewsTickerChannel>,
                               private var selectedId: String?,
                               private val onChannelSelected: (NewsTickerChannel) -> Unit)
    : RecyclerView.Adapter<NewsTickerChannelAdapter.ChannelViewHolder>() {

    private fun onChannelClicked(channel: NewsTickerChannel) {
        // The callback runs before selectedId changes.
        onChannelSelected(channel)
        selectedId = channel.id

        // Rebinding every row lets the previously selected row hide its indicator as well.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val binding = ChannelItemBinding.inflate(LayoutInflater.from(parent.context),
            parent, false)
        return ChannelViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    fun bind(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        with(holder.binding) {
            channelName.text = channel.name
            if (channel.id == selectedId) {
                selectedIndicator.visibility = View.VISIBLE
            }
            else {
                // INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
                selectedIndicator.visibility = View.INVISIBLE
            }
            root.setOnClickListener { onChannelClicked(channel) }
        }
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        bind(holder, position)
    }

    class ChannelViewHolder(val binding: ChannelItemBinding) : RecyclerView.ViewHolder(binding.root)
    {

    }
}
