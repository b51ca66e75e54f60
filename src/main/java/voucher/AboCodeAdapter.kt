/*
 * setItems swaps the whole list and rebinds all rows. setItemLayout picks the row layout, which
 * has to be set before the first row is created.
 */
package voucher

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.api.Voucher

/** The vouchers of the device, one row each (a TextView layout) with the voucher's name or code. */
class AboCodeAdapter : RecyclerView.Adapter<AboCodeAdapter.ViewHolder>() {
    private var items: List<Voucher> = emptyList()
    /**
     * Read only when a row view is created.
     */
    @LayoutRes private var itemLayout = 0

    fun setItems(items: List<Voucher>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemLayout(@LayoutRes layout: Int) {
        itemLayout = layout
    }

    /**
     * The layout's root view must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Falls back to the code when the voucher has no name.
        holder.text.text = items[position].name ?: items[position].code
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
