/*
 * Binds each product to a single TextView row and reports taps through onItemClick. The row text
 * joins the product label with its issue label; the product list is fixed at construction.
 */
package payment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import com.android.billingclient.api.BillingClient.ProductType
import model.PaymentProduct

/**
 * The products of the subscriptions screen, one row each: the product's description, and for a
 * single issue its issue date (or mutation name, where the app shows that instead).
 */
class PaymentProductAdapter(
    private val products: List<PaymentProduct>,
    private val isShowMutationNameInsteadOfIssueDate: Boolean
) : RecyclerView.Adapter<PaymentProductAdapter.ViewHolder>() {

    var onItemClick: ((PaymentProduct) -> Unit)? = null

    /**
     * The item layout's root must be a TextView, since the inflated view is cast to one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_paymentproduct, parent, false) as TextView)

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val product = products[position]
        val issue = if (isShowMutationNameInsteadOfIssueDate) product.mutationName else product.issueDate
        // E.g. a one-time product with description "Issue" and issue label "X" shows "Issue · X";
        // a subscription shows only its description, or its product id when the description is
        // null.
        holder.text.text = listOfNotNull(product.description ?: product.productId, issue.takeIf { product.type == ProductType.INAPP })
            .joinToString(" · ")
        holder.text.setOnClickListener { onItemClick?.invoke(product) }
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
