/*
 * Wraps one DialogFragment to expose it and its host activity. Also builds an IssueOpenDispatcher
 * from an activity and manager the caller supplies.
 */
package app.di2

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager

class DialogFragmentWrapper(
    private val dialogFragment: DialogFragment
) {
    fun createIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ): IssueOpenDispatcher = IssueOpenDispatcher(
        activity,
        issueOpenManager
    )
    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so call this
     * only while attached.
     */
    fun getActivity(): Activity {
        return dialogFragment.requireActivity()
    }

    fun getFragment(): Fragment {
        return dialogFragment
    }
}
