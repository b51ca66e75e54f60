package ui

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/** A long snackbar with the text over this fragment's view; the caller shows it. */
fun Fragment.showSnackbar(@StringRes resId: Int): Snackbar = Snackbar.make(requireView(), resId, Snackbar.LENGTH_LONG)
