/*
 * Shows a fixed list of GuidancePages in a RecyclerView, with one inflated item layout per page
 * and an item count equal to the list size. Each view holder fills in the page's title, text and
 * icon when it is bound.
 */
package quadavan

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.QuadaVanItemBinding
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.GuidancePages

class QuadaVanAdapter(
    private val items: List<GuidancePages>
) : RecyclerView.Adapter<QuadaVanAdapter.GuidanceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidanceViewHolder {
        val binding = QuadaVanItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GuidanceViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GuidanceViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class GuidanceViewHolder(
        private val binding: QuadaVanItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Resource IDs are resolved through the item view's context, so each page must carry valid
         * string and drawable resources.
         */
        fun bind(item: GuidancePages) {
            binding.title.text = binding.root.context.getString(item.titleRes)
            binding.text.text = binding.root.context.getString(item.textRes)
            binding.icon.setImageResource(item.iconRes)
        }
    }
}
