/*
 * Dagger module that exposes one Fragment's Context, Activity and the fragment itself, and builds
 * the date formatter, action-mode callbacks, bookmarks adapter and issue-open dispatcher from
 * them. The bindings are @Singleton, so each value is read or built once per component and then
 * reused.
 */
package app.di2

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import app.bookmarks.BookmarksAdapter
import app.bookmarks.BookmarksActionModeCallback
import app.format.DateFormatter
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.layout.MyIssuesActionModeCallback
import app.ui.DateUtil
import app.ui.ViewUtil
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class FragmentModule(private val fragment: Fragment) {

    @Provides
    @Singleton
    fun getContext(): Context {
        // requireContext throws if the fragment is not attached, so the component must first
        // inject after attachment. The Context is then cached for the component's lifetime.
        return fragment.requireContext()
    }

    @Provides
    @Singleton
    fun getActivity(): Activity {
        // requireActivity follows the same attachment rule, and IssueOpenDispatcher receives this
        // cached Activity.
        return fragment.requireActivity()
    }

    @Provides
    @Singleton
    fun getFragment(): Fragment {
        return fragment
    }

    @Provides
    @Singleton
    fun provideLayoutHelper(context: Context, viewUtil: ViewUtil): MyIssuesActionModeCallback {
        return MyIssuesActionModeCallback(context, viewUtil)
    }

    @Provides
    @Singleton
    fun provideDateFormatter(context: Context, dateUtil: DateUtil): DateFormatter {
        return DateFormatter(context, dateUtil)
    }

    @Provides
    @Singleton
    fun provideBookmarksAdapter(): BookmarksAdapter {
        return BookmarksAdapter()
    }

    @Provides
    @Singleton
    fun provideIssueOpenManager(activity: Activity, issueOpenManager: IssueOpenManager): IssueOpenDispatcher {
        // The dispatcher combines the fragment's Activity with the IssueOpenManager binding.
        return IssueOpenDispatcher(activity, issueOpenManager)
    }

    @Provides
    @Singleton
    fun provideBookmarksActionModeCallback(context: Context, viewUtil: ViewUtil): BookmarksActionModeCallback {
        return BookmarksActionModeCallback(context, viewUtil)
    }



}
