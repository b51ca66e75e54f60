/*
 * Sets Glide's log level for the app, then passes the builder on to the base module's option
 * handling.
 */
package at.apa.pdfwlclient.util

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule

class MpsGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(6)
        super.applyOptions(context, builder)
    }
}
