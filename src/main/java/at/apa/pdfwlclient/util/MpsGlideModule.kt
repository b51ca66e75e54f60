package at.apa.pdfwlclient.util

import android.content.Context
import com.bumptech.glide.GlideBuilder
import z3.a_2

class MpsGlideModule : a_2() {
    override fun b(context: Context, builder: GlideBuilder) {
        // 6 is android.util.Log.ERROR, so Glide logs only errors; the level is set before handing
        // the builder to the base class.
        builder.setLogLevel(6)
        super.b(context, builder)
    }
}
