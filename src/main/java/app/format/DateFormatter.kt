package app.format

import android.content.Context
import app.ui.DateUtil

/**
 * The date formatting of one fragment (its context, the app's DateUtil), as FragmentModule
 * provides it.
 */
class DateFormatter(val context: Context, val dateUtil: DateUtil)
