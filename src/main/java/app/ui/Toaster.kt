/*
 * Builds toasts and snackbars of long duration anchored to a context, the activity's content view,
 * a fragment's view or a dialog's window. Every method returns the message without showing it, so
 * callers must call show().
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/**
 * Short messages: toasts for a context, snackbars over an activity, a fragment or a dialog.
 */
object Toaster {
    /**
     * Returned unshown; the caller calls show().
     */
    fun makeText(context: Context, @StringRes resId: Int): Toast = Toast.makeText(context, resId, Toast.LENGTH_LONG)

    fun makeText(context: Context, message: String?): Toast = Toast.makeText(context, message, Toast.LENGTH_LONG)

    /**
     * Anchored to android.R.id.content, so the activity must already have its content view set.
     */
    fun make(activity: Activity, @StringRes resId: Int): Snackbar =
        Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG)

    /**
     * requireView throws when the fragment has no view yet or any more.
     */
    fun snackbar(fragment: Fragment, message: String): Snackbar =
        Snackbar.make(fragment.requireView(), message, Snackbar.LENGTH_LONG)

    /**
     * Shown on the dialog's own window, so it stays above the dialog.
     */
    fun dialogSnackbar(dialogFragment: DialogFragment, message: String): Snackbar =
        Snackbar.make(dialogFragment.requireDialog().window!!.decorView, message, Snackbar.LENGTH_LONG)
}
