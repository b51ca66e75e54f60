package at.apa.pdfwlclient.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import app.component.ScreenComponent
import app.di2.DialogFragmentWrapper
import at.apa.pdfwlclient.APAWlApp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet whose content is the layout [getLayoutResId]; subclasses bind it in
 * [onContentViewCreated].
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    val dialogFragmentComponent: ScreenComponent by lazy {
        APAWlApp[requireContext()].appComponent.createScreenComponent(DialogFragmentWrapper(this))
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun onContentViewCreated(dialog: Dialog, contentView: View)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = LayoutInflater.from(dialog.context).inflate(getLayoutResId(), null)
        dialog.setContentView(contentView)
        onContentViewCreated(dialog, contentView)
        return dialog
    }
}
