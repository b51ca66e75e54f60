/*
 * Shows a bottom sheet with two buttons: one closes it, and the other switches a hosting
 * MainActivity to its issues view and then closes it. Callers open it through showDialog, which
 * uses the isDialogAdded flag to refuse a second show until onDestroyView clears the flag. When
 * the dialog is shown, the sheet's peek height is set to its full measured height, so it opens
 * fully visible. The caller's tag is kept across recreation through the saved instance state.
 */
package at.apa.pdfwlclient.ui.dialog.offline

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.ui.binding.OfflineInfoBinding
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber

class OfflineInfoBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private var binding: OfflineInfoBinding? = null
    private var parentFragmentTag: String? = null
    /**
     * Set by showDialog and cleared in onDestroyView, so while this sheet's view exists a repeated
     * showDialog call only logs a warning.
     */
    private var isDialogAdded = false

    companion object {
        fun newInstance(): OfflineInfoBottomSheetFragment {
            return OfflineInfoBottomSheetFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogFragmentComponent.inject(this)
        if (savedInstanceState != null) {
            // Reads back the tag that onSaveInstanceState wrote under the same key.
            parentFragmentTag =
                savedInstanceState.getString("parentFragmentTag")
        }
        commitTransaction()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag here lets a later showDialog call show this instance again after it
        // was dismissed.
        isDialogAdded = false
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("parentFragmentTag", parentFragmentTag)
    }

    override fun getLayoutResId(): Int = R.layout.dialog_bottomsheet_offlineinfo

    override fun onContentViewCreated(dialog: Dialog, contentView: View) {
        binding = OfflineInfoBinding.bind(contentView)

        // Runs after the dialog is shown, when the sheet has a measured height to use as peek
        // height.
        dialog.setOnShowListener { expandSheet(contentView, it) }

        // binding was assigned just above, so the non-null assertions hold here.
        binding!!.positiveButton.setOnClickListener { view: View? -> onDismissClick() }
        binding!!.goToIssuesButton.setOnClickListener { view: View? -> onDoneClick() }
    }

    private fun expandSheet(contentView: View, d: DialogInterface) {
        // Expects contentView inside the sheet container, itself inside a CoordinatorLayout; if
        // the hierarchy differs, these casts throw ClassCastException.
        val bottomSheet: View = contentView.parent as View
        val coordinator = bottomSheet.parent as CoordinatorLayout
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        // A peek height equal to the full height makes the collapsed state show the whole sheet,
        // e.g. a 600 px sheet peeks 600 px.
        bottomSheetBehavior.peekHeight = bottomSheet.height
        // Asks for a new layout pass so the changed peek height takes effect.
        coordinator.parent.requestLayout()
    }

    private fun onDismissClick() {
        this.dismiss()
    }

    /**
     * opens the issues view in [MainActivity] and closes the dialog
     */
    private fun onDoneClick() {
        // Under any other host activity the button only dismisses the sheet.
        if (activity is MainActivity) {
            ((activity as MainActivity?)?.changeToMyIssues())
        }
        this.dismiss()
    }

    /**
     * initiates show dialog request,
     *
     * @param fragmentManager fragment manager
     * @param parentFragTag   tag of parent fragment
     */
    fun showDialog(fragmentManager: FragmentManager, parentFragTag: String?) {
        parentFragmentTag = parentFragTag
        if (!isDialogAdded) {
            isDialogAdded = true
            show(fragmentManager, "OfflineInfoBottomSheetFragment")
        } else {
            Timber.w("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }

    /**
     * commits an empty transaction on the parent fragment manager
     */
    private fun commitTransaction() {
        parentFragmentManager.beginTransaction().commit()
    }
}
