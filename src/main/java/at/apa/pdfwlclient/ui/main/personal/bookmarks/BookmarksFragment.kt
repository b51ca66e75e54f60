/*
 * Shows the user's bookmarks in a list, opens a bookmarked issue on click, and lets the user
 * select bookmarks in an action mode to delete them. The presenter loads or fetches data and calls
 * back into showBookmarks, showIssueDialog and onIssueReadable. While the fragment is set as
 * BookmarkSync's listener, it gets onBookmarksSynced, onSyncError or onNoSyncNeeded back.
 * Selection lives in selectedPositions, keyed by adapter position; the adapter reads it through
 * isSelected and is told of changes with the two payload constants. Each onResume runs a sync or
 * local load, and each onPause ends the action mode.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FragmentBookmarksBinding
import app.bookmarks.BookmarkItemListener
import app.bookmarks.BookmarksPresenter
import app.bookmarks.BookmarksView
import app.bookmarks.BookmarksAdapter
import app.bookmarks.BookmarksActionModeCallback
import app.events.GeneralEvent
import app.events.GeneralEventBus
import app.issueopen.CallingSource
import app.issueopen.IssueOpenMetaData
import app.network.BookmarkSync
import app.prefs.LoginHelper
import app.stats.StatsWrapperDefault
import ui.showSnackbar
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

class BookmarksFragment:
	MainBaseFragment(),
	BookmarksView,
	BookmarkSync.SyncListener,
	BookmarkItemListener {

	companion object {
		fun newInstance() = BookmarksFragment()
		/**
		 * Payload markers passed to notifyItemChanged and notifyItemRangeChanged to tell the
		 * adapter whether a change is a selection or a deselection.
		 */
		const val SELECTED_PAYLOAD = 8
		const val UNSELECTED_PAYLOAD = 9
	}

	/**
	 * Only valid between onCreateView and onDestroyView; outside that window the !! throws, which
	 * is why stopRefreshing and updateEmptyView check _binding first.
	 */
	private val binding get() = _binding!!

	private var _binding: FragmentBookmarksBinding? = null

	@Inject
	lateinit var bookmarksPresenter: BookmarksPresenter

	@Inject lateinit var bookmarksAdapter: BookmarksAdapter

	@Inject lateinit var bookmarksActionModeCallback: BookmarksActionModeCallback

	@Inject lateinit var bookmarkSyncHelper: BookmarkSync
	@Inject lateinit var loginHelper: LoginHelper

	private var actionMode: ActionMode? = null
	/**
	 * Holds only true entries, because deselecting deletes the key, so size() is the selected
	 * count and keys are adapter positions.
	 */
	private var selectedPositions: SparseBooleanArray = SparseBooleanArray()
	/**
	 * Tracks the select-all toggle only; single-item toggles do not change it.
	 */
	private var allSelected = false
	/**
	 * Kept so that a later initRecyclerView call removes the old decoration before adding a new
	 * one; otherwise the offsets would stack.
	 */
	private var itemDecoration: RecyclerView.ItemDecoration? = null

	private var isTablet = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		_binding = FragmentBookmarksBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		fragmentComponent.inject(this)
		setHasOptionsMenu(true)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bookmarksPresenter.attachView(this)
		isTablet = resources.getBoolean(R.bool.isTablet)
		allSelected = false
		initRecyclerView()
	}

	override val screenName: String get() = "MAIN_BOOKMARKS"
	override val screenTitle: String get() = ""

	/**
	 * A readable bookmark opens its issue directly. Offline, a snackbar is shown instead.
	 * Otherwise the presenter fetches the issue, which can lead to showIssueDialog. A bookmark
	 * with a null issueId does nothing in either branch.
	 */
	override fun onBookmarkClick(bookmark: Bookmark) {
		if (bookmark.isReadable) {
			val issueOpenMetaData = IssueOpenMetaData(
				isBackgroundDownload = false,
				newsItemId = bookmark.newsItemId,
				null,
				null,
				callingSource = CallingSource.Bookmark
			)
			bookmark.issueId?.let {
				lifecycleScope.launch {
					issueOpenManager.openIssue(it, issueOpenMetaData, issueOpenActivityHandler, null)
				}
			}
		} else if (!isConnected) {
			showSnackbar(R.string.bookmarks_offlineinfo_click).show()
		} else {
			bookmark.issueId?.let {
				lifecycleScope.launch {
					bookmarksPresenter.fetchIssueForBookmark(it, bookmark)
				}
			}
		}
	}

	override fun onItemClick(position: Int) {
		toggleSelection(position)
	}

	override fun onItemLongClick(position: Int) {
		toggleSelection(position)
	}

	/**
	 * SparseBooleanArray returns false for a position that was never put or was deleted.
	 */
	override fun isSelected(position: Int) = selectedPositions[position]

	private fun initRecyclerView() {
		binding.recyclerView.layoutManager = LinearLayoutManager(activity)
		binding.recyclerView.setHasFixedSize(true)
		bookmarksAdapter.setListener(this)
		binding.recyclerView.adapter = bookmarksAdapter

		itemDecoration?.let {
			binding.recyclerView.removeItemDecoration(it)
		}
		val padding = calculateContentPadding()
		var rightPadding = padding[3]
		val defaultRightPadding = padding[1]
		val leftPadding = padding[2]
		val verticalPadding = padding[0]
		itemDecoration = object: RecyclerView.ItemDecoration() {
			override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
				val itemPosition = parent.getChildAdapterPosition(view)
				val itemCount = state.itemCount

				// Recomputed for every item: rows get no right offset while the action mode is
				// active. startActionMode and onFinishedActionMode redraw all rows, so the offsets
				// follow the mode.
				rightPadding = if (isActionModeActive()) 0 else defaultRightPadding

				// The first row is pushed down by the action bar height plus the vertical padding,
				// and the last row gets double vertical padding at the bottom.
				if (itemPosition == 0) {
					outRect.set(leftPadding, viewUtil.getActionBarHeight() + verticalPadding, rightPadding, 0)
				} else if (itemPosition == itemCount - 1) {
					outRect.set(leftPadding, verticalPadding, rightPadding, verticalPadding * 2)
				} else {
					outRect.set(leftPadding, verticalPadding, rightPadding, 0)
				}
			}
		}
		binding.recyclerView.addItemDecoration(itemDecoration!!)

		// Converts 2 × 64 dp to pixels for the refresh spinner's end position; at density 3.0 this
		// is 384 px.
		val distance = (resources.displayMetrics.density * 2 * 64).toInt()
		binding.swipeRefresh.setProgressViewEndTarget(true, distance)
		binding.swipeRefresh.setOnRefreshListener { syncBookmarks(true) }
	}

	/**
	 * Flips one position, then either starts the action mode with the new count (so the first
	 * click from idle gives 1) or updates the count already shown.
	 */
	private fun toggleSelection(position: Int) {
		Timber.d("toggleSelection position$position")

		if (!selectedPositions[position]) {
			selectedPositions.put(position, true)
			bookmarksAdapter.notifyItemChanged(position, SELECTED_PAYLOAD)
		} else {
			selectedPositions.delete(position)
			bookmarksAdapter.notifyItemChanged(position, UNSELECTED_PAYLOAD)
		}

		if (actionMode == null) {
			startActionMode(selectedPositions.size())
		} else {
			bookmarksActionModeCallback.updateSelectedCount(selectedPositions.size())
		}
	}

	private fun resetSelection() {
		// Replaces the array rather than clearing it; a new empty array means every isSelected
		// call returns false.
		selectedPositions = SparseBooleanArray()
	}

	private fun startActionMode(size: Int) {
		Timber.d("startActionMode size=$size")
		// The callback is attached to this fragment and given the count only after the mode has
		// started.
		actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(bookmarksActionModeCallback)
		bookmarksAdapter.notifyDataSetChanged()
		bookmarksActionModeCallback.attachFragment(this)
		bookmarksActionModeCallback.updateSelectedCount(size)
		(parentFragment as PersonalFragment).onSelectionModeChanged(true)
	}

	/**
	 * Undoes everything startActionMode set up: drops the mode, detaches the callback, clears the
	 * selection and redraws all rows so the right padding returns, then tells the parent fragment
	 * that selection mode is off.
	 */
	fun onFinishedActionMode() {
		Timber.d("## onFinishedActionMode, $screenName, $logTag")
		actionMode = null
		bookmarksActionModeCallback.attachFragment(null)
		resetSelection()
		bookmarksAdapter.notifyDataSetChanged()
		updateEmptyView()
		(parentFragment as PersonalFragment).onSelectionModeChanged(false)
	}

	override fun isActionModeActive(): Boolean = actionMode != null

	/**
	 * Returns vertical, default right, left and right padding, all set to the card padding on
	 * phones. On tablets the three horizontal slots centre the content: a 1600 px screen with a
	 * 1000 px content width gives 300 px on each side.
	 */
	private fun calculateContentPadding(): IntArray {
		val screenWidth = viewUtil.getScreenSize(requireActivity())[0]
		val tabletWidth = resources.getDimension(R.dimen.bookmarks_tablet_content_width).toInt()
		val padding = resources.getDimension(R.dimen.cardview_padding).toInt()
		val paddings = IntArray(4) { padding } // vertical (0), default right (1), left (2), right (3)
		if (isTablet) {
			val iPad = (screenWidth - tabletWidth) / 2
			paddings.apply {
				paddings[1] = iPad // default pad
				paddings[2] = iPad
				paddings[3] = iPad
			}
		}
		Timber.d("calculateContentPadding: screenWidth=$screenWidth, tabletWidth=$tabletWidth, leftPadding=${paddings[2]}, rightPadding=${paddings[3]}")
		return paddings
	}

	/**
	 * Replaces the adapter's data, redraws every row and toggles the no-content view.
	 */
	override fun showBookmarks(bookmarkList: List<Bookmark>) {
		bookmarksAdapter.setBookmarks(bookmarkList)
		bookmarksAdapter.notifyDataSetChanged()
		updateEmptyView()
	}

	override fun showIssueDialog(issueResponse: IssueResponse, bookmark: Bookmark) {
		IssueBottomSheetFragment.newInstance(
			IssueBottomSheetFragment.IssueBottomSheetCaller.BOOKMARK,
			issueResponse,
			bookmark.newsItemName,
			null,
			bookmark.newsItemId,
			-1
		).showDialogFragment(requireActivity().supportFragmentManager)
	}

	override fun onIssueReadable(issueId: String) {
		bookmarksAdapter.setIssueReadable(issueId)
	}

	/**
	 * The first call puts every position from 0 to itemCount − 1 (5 items give keys 0–4 and a
	 * count of 5); the next call clears them all.
	 */
	fun toggleAllSelection() {
		Timber.d("toggleAllSelection")

		if (!allSelected) {
			allSelected = true
			resetSelection()
			for (i in 0 until bookmarksAdapter.itemCount) {
				selectedPositions.put(i, true)
			}
			bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.itemCount, SELECTED_PAYLOAD)
		} else {
			allSelected = false
			resetSelection()
			bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.itemCount, UNSELECTED_PAYLOAD)
		}

		bookmarksActionModeCallback.updateSelectedCount(selectedPositions.size())
	}

	fun deleteSelectedBookmarks() {
		Timber.d("deleteSelectedBookmarks")

		// Bookmarks are resolved from positions before the dialog opens, in ascending key order.
		val bookmarks = mutableListOf<Bookmark>()
		for (i in 0 until selectedPositions.size()) {
			val key = selectedPositions.keyAt(i)
			bookmarks.add(bookmarksAdapter.getItem(key))
		}

		AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
			.setMessage(getString(R.string.bookmarks_delete_dialog_text))
			.setPositiveButton(R.string.ok) { dialog, _ ->
				lifecycleScope.launch {
					// Deletion runs in a coroutine while the list is updated at once, without
					// waiting for it: the action mode ends and rows are removed by newsItemId.
					bookmarksPresenter.deleteBookmarks(bookmarks)
				}
				dialog.dismiss()
				actionMode?.finish()
				bookmarksAdapter.removeByNewsItemIds(bookmarks.map { it.newsItemId })
				updateEmptyView()
			}
			.setNegativeButton(R.string.cancel) { dialog, _ ->
				dialog.dismiss()
			}
			.create()
			.show()
	}

	/**
	 * A remote sync needs a connection, sync enabled by the user, a non-empty device id and a
	 * non-empty list id; otherwise bookmarks are loaded locally. isManual is only passed to the
	 * local load.
	 */
	fun syncBookmarks(isManual: Boolean) {
		if (isConnected && preferencesHelper.bookmarksSyncEnabledByUser && !preferencesHelper.deviceId.isNullOrEmpty() && preferencesHelper.bookmarksListId.isNotEmpty()) {
			// The listener is set before the sync starts and is cleared again in onBookmarksSynced
			// and onSyncError.
			bookmarkSyncHelper.setListener(this@BookmarksFragment)
			lifecycleScope.launch {
				bookmarkSyncHelper.startSync()
			}
		} else {
			Timber.d("#Bookmark-Sync: no network available or sync not enabled")
			lifecycleScope.launch {
				bookmarksPresenter.loadLocalBookmarks(isManual)
			}
		}
	}

	override fun onBookmarksSynced(bookmarkList: List<Bookmark>) {
		Timber.d("BookmarkSync -> * onSyncFinished")
		bookmarkSyncHelper.setListener(null)
		hideLoading()
		stopRefreshing()

		// An empty sync result leaves the adapter's current list in place and only refreshes the
		// no-content view.
		if (bookmarkList.isNotEmpty()) {
			showBookmarks(bookmarkList)
		} else {
			updateEmptyView()
		}
	}

	override fun onSyncError() {
		stopRefreshing()
		bookmarkSyncHelper.setListener(null)
		showSnackbar(R.string.bookmarks_sync_notification_failure).show()
	}

	/**
	 * Loads the local bookmarks as a non-manual load; the sync listener is not cleared here.
	 */
	override fun onNoSyncNeeded() {
		stopRefreshing()
		lifecycleScope.launch {
			bookmarksPresenter.loadLocalBookmarks(false)
		}
	}

	override fun stopRefreshing() {
		// Guards calls that arrive after onDestroyView, when the binding is gone.
		if (_binding != null && binding.swipeRefresh.isRefreshing) {
			binding.swipeRefresh.isRefreshing = false
		}
	}

	private fun updateEmptyView(){
		if (_binding == null) return
		if (bookmarksAdapter.itemCount == 0) {
			viewUtil.bindNoContent("NOCONTENT_TYPE_BOOKMARK", binding.noContent.nocontent)
			binding.noContent.nocontent.visibility = View.VISIBLE
		} else {
			binding.noContent.nocontent.visibility = View.GONE
		}
	}

	override fun onPause() {
		super.onPause()
		bookmarksPresenter.clearSubscriptions()
		// Ending the mode here means a selection never survives a pause.
		actionMode?.finish()
	}

	override fun onResume() {
		super.onResume()
		// Presenter subscriptions are restored here because onPause clears them; a sync or local
		// load follows on every resume.
		bookmarksPresenter.observeIssueEvents()
		statsManager.track(StatsWrapperDefault(StatsEvent.Bookmarks))
		syncBookmarks(false)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		menu.clear()

		inflater.inflate(R.menu.menu_bookmarks, menu)
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		// Sync and the test items are shown only in debug builds or to logged-in users.
		if (APAWlApp.isDebug().not() && loginHelper.isLoggedIn().not()) {
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_sync), false)
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_getchangetime), false)
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_register), false)
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_unregister), false)
		} else {
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_sync), true)
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_getchangetime), true)
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_register), true)
			viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_unregister), true)
		}
		super.onPrepareOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {

			R.id.menu_edit_bookmarks -> {
				// The edit item opens the action mode with nothing selected.
				startActionMode(0)
				return true
			}

			R.id.menu_sync -> {
				syncBookmarks(true)
				return true
			}

			R.id.menu_test_getchangetime -> {
				lifecycleScope.launch {
					bookmarkSyncHelper.fetchChangeTimeAndSync()
				}
				return true
			}

			R.id.menu_test_register -> {
				// Registration is skipped without a list id; on completion a BookmarksRegistered
				// event is sent on the general event bus.
				if (preferencesHelper.bookmarksListId.isNotEmpty()) {
					lifecycleScope.launch {
						bookmarkSyncHelper.registerDevice(preferencesHelper.bookmarksListId) {
							GeneralEventBus.sendEvent(GeneralEvent.BookmarksRegistered)
						}
					}
				}
				return true
			}

			R.id.menu_test_unregister -> {
				if (preferencesHelper.bookmarksListId.isNotEmpty()) {
					lifecycleScope.launch {
						bookmarkSyncHelper.unregisterDevice(preferencesHelper.bookmarksListId)
					}
				}
				return true
			}

			else -> {}
		}

		return super.onOptionsItemSelected(item)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The presenter is detached and the binding released together, matching attachView and
		// inflate in onViewCreated and onCreateView.
		bookmarksPresenter.detachView()
		_binding = null
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		Timber.i("onConfigurationChanged")
		// Only tablets rebuild the list, since their side padding depends on the screen width.
		if (isTablet) {
			initRecyclerView()
		}
	}
}
