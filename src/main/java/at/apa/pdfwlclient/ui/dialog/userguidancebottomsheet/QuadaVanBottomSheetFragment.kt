/*
 * Shows one of several guidance bottom sheets, chosen by a QuadaVanType passed in the fragment
 * arguments. create packs the type and the deletion figures into arguments, onCreate reads them
 * back, getLayoutResId picks the matching layout, and onContentViewCreated binds either the simple
 * tooltip layout or a paged layout. The simple variant takes its texts and icon from
 * QuadaVanContent and wires per-type button actions: opening settings or a URL. The sheet is not
 * cancelable. showDialog blocks a second show until onDestroyView resets the guard flag.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.FormatUtils
import app.ui.UrlHelper
import app.ui.binding.TooltipBinding
import app.ui.binding.QuadaVanBinding
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import javax.inject.Inject
import quadavan.QuadaVanAdapter
import timber.log.Timber

class QuadaVanBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * Filled from the arguments in onCreate; stays null when no type was passed.
     */
    private var quadaVanType: QuadaVanType? = null
    /**
     * Kept as Long because create stores it with putLong, converting the Int parameter.
     */
    private var numberOfIssues = 0L
    private var usedDiskSpace = 0L
    private var parentFragmentTag: String? = null
    private var isDialogAdded = false

    @Inject
    lateinit var preferencesHelper: AppPreferences
    @Inject
    lateinit var assetsHelper: AssetSettings
    @Inject
    lateinit var urlHelper: UrlHelper

    /**
     * Holds a TooltipBinding or a QuadaVanBinding depending on the type, so every use casts it to
     * the matching class.
     */
    private var binding: ViewBinding? = null

    /**
     * Keeps the page indicator on the page the pager currently shows; registered in bindViewPager.
     */
    private class PageChangeListener(private val binding: QuadaVanBinding)
        : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.viewPagerIndicator.setCurrentPage(position)
        }
    }

    companion object Factory {

        /**
         * @param type              type
         * @param numberOfIssues    number of issues for automatic delete (optional)
         * @param usedDiskSpace     used disk space for automatic delete (optional)
         * @return fragment
         */
        fun create(type: QuadaVanType, numberOfIssues: Int = 0, usedDiskSpace: Long = 0L)
                : QuadaVanBottomSheetFragment {
            // These keys must match the ones onCreate reads; a mismatch leaves the type null and
            // the counts at 0.
            val bundle = Bundle()
            bundle.putParcelable("BUNDLE_QUADAVAN_TYPE", type)
            // Widened so onCreate can read it with getLong, e.g. 3 becomes 3L.
            bundle.putLong("BUNDLE_QUADAVAN_NUMBER_OF_ISSUES", numberOfIssues.toLong())
            bundle.putLong("BUNDLE_QUADAVAN_USED_DISK_SPACE", usedDiskSpace)
            return QuadaVanBottomSheetFragment().apply { arguments = bundle }
        }
    }

    private fun bindSimpleDialog(type: QuadaVanType, binding: TooltipBinding) {
        val content = QuadaVanContent.forType(type)

        // positive button default functionality
        binding.positiveButton.isEnabled = true
        // Default action, replaced below for the automatic-delete and maintenance types.
        binding.positiveButton.setOnClickListener { this.onCancelClick() }
        binding.negativeButton.setOnClickListener { this.onDismissClick() }

        // positive button text
        binding.positiveButton.text = getString(content.positiveTextRes)

        // header text
        binding.headerText.text = getString(content.headerRes)

        // subheader text
        if (content.subheaderRes != 0) {
            // A subheaderRes of 0 means the type has no subheader, so the view is hidden instead.
            binding.subheaderText.text = getString(content.subheaderRes)
        } else {
            binding.subheaderText.visibility = View.GONE
        }

        // tooltip icon
        binding.tooltipIcon.setImageResource(content.iconRes)


        when (type) {
            QuadaVanType.QUADAVAN_AUTOMATIC_DELETE -> {
                // body text
                binding.bodyText.text = resources.getString(content.bodyRes,
                    numberOfIssues.toString(), FormatUtils.formatByteSize(usedDiskSpace))

                binding.negativeButton.visibility = View.VISIBLE
                binding.positiveButton.setOnClickListener { this.onOpenSettingsClick() }
            }

            QuadaVanType.QUADAVAN_MAINTENANCE -> {
                // maintenance
                binding.bodyText.text = getString(content.bodyRes)

                binding.negativeButton.visibility = View.VISIBLE
                binding.positiveButton.setOnClickListener { this.onOpenUrlClick() }
            }

            else -> {
                // body text
                binding.bodyText.text = getString(content.bodyRes)

                // hide negative button
                binding.negativeButton.visibility = View.GONE
            }
        }
    }

    /**
     * positive button default: closes the dialog
     */
    private fun onCancelClick() {
        this.dismiss()
    }

    /**
     * negative button: closes the dialog
     */
    private fun onDismissClick() {
        this.dismiss()
    }

    /**
     * [QuadaVanType.QUADAVAN_AUTOMATIC_DELETE] go to settings view
     */
    private fun onOpenSettingsClick() {
        // Switches automatic deletion on before opening settings, and the extra tells the settings
        // screen where the user came from.
        preferencesHelper.settingsAutomaticDeletionEnabled = true

        val intent = Intent(activity, PreferenceActivity::class.java)
        intent.putExtra("BUNDLE_KEY_COMING_FROM_AUTOMATIC_DELETION_DIALOG", true)
        startActivity(intent)
        this.dismiss()
    }

    /**
     * [QuadaVanType.QUADAVAN_MAINTENANCE] open url
     */
    private fun onOpenUrlClick() {
        // open url
        if (preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()) {
            urlHelper.openUrl(activity, preferencesHelper.maintenanceEmergencyUrl)
            this.dismiss()
        }
    }

    //<editor-fold desc="VIEWPAGER IMPLEMENTATION">
    private fun bindViewPager(type: QuadaVanType, binding: QuadaVanBinding) {
        val pages : List<GuidancePages>
        // The gesture and article-tile help types use fixed page sets, and every other paged type
        // builds pages from the asset flags.
        if (type == QuadaVanType.QUADAVAN_SHOW_PDFREADER_GESTURES) {
            pages = GuidancePages.gesturePages()
        } else if (type == QuadaVanType.QUADAVAN_ARTICLETILES_HELP) {
            pages = GuidancePages.articleTilePages()
        } else {
            pages = GuidancePages.build(
                assetsHelper.isReaderShowAudioButton,
                assetsHelper.isArticlereaderShowSharebutton,
                assetsHelper.isArticlereaderShowPrintbutton,
                assetsHelper.isArticlereaderShowSearchbutton,
                (activity as ArticleReaderActivity?)?.showEPaperButton == true
            )
        }

        val content = QuadaVanContent.forType(type)
        binding.header.text = getString(content.headerRes)

        val adapter = QuadaVanAdapter(pages)
        binding.viewPager.adapter = adapter

        // The indicator needs the page count so the positions that PageChangeListener reports, 0
        // up to size minus 1, stay in range.
        binding.viewPagerIndicator.setAmountOfPages(pages.size)
        binding.viewPager.registerOnPageChangeCallback(PageChangeListener(binding))

        binding.positiveButton.setOnClickListener { this.onViewPagerCloseClick() }
    }

    private fun onViewPagerCloseClick() {
        this.dismiss()
    }
    //</editor-fold>

    //<editor-fold desc="BASE METHODS">
    private fun expandSheet(contentView: View, d: DialogInterface) {
        val bottomSheet: View = contentView.parent as View
        val coordinator = bottomSheet.parent as CoordinatorLayout
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight = bottomSheet.height
        coordinator.parent.requestLayout()
    }

    fun showDialog(fragmentManager: FragmentManager, parentFragTag: String?) {
        parentFragmentTag = parentFragTag

        if (!isDialogAdded) {
            isDialogAdded = true
            show(fragmentManager, "QuadaVanBottomSheetFragment")
        } else {
            Timber.w("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogFragmentComponent.inject(this)

        if (savedInstanceState != null) {
            parentFragmentTag = savedInstanceState.getString("parentFragmentTag")
        }

        // The sheet is closed through its buttons rather than by back press or outside taps.
        isCancelable = false

        val args = arguments
        // BundleCompat reads the Parcelable in a type-checked way across API levels, relying on
        // QuadaVanType's CREATOR.
        quadaVanType = args?.let { BundleCompat.getParcelable(args, "BUNDLE_QUADAVAN_TYPE", QuadaVanType::class.java) }
        usedDiskSpace = args?.getLong("BUNDLE_QUADAVAN_USED_DISK_SPACE", 0L) ?: 0L
        numberOfIssues = args?.getLong("BUNDLE_QUADAVAN_NUMBER_OF_ISSUES", 0L) ?: 0L

        Timber.d(
            "QuadaVan -> type: $quadaVanType, usedDiskSpace: $usedDiskSpace, numberOfIssues: $numberOfIssues"
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDialogAdded = false
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("parentFragmentTag", parentFragmentTag)
    }

    /**
     * Commits with state loss allowed, so showing after the host saved its state does not throw
     * IllegalStateException, though the sheet may be missing after a restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun getLayoutResId(): Int {
        // Must group the types exactly as onContentViewCreated does. Each type mapped to the
        // simple layout is bound with TooltipBinding, and each mapped to the viewpager layout is
        // bound with QuadaVanBinding. A null type falls to the simple layout.
        return when (quadaVanType) {
            QuadaVanType.QUADAVAN_SHOW_NOTAUTHORIZED,
            QuadaVanType.QUADAVAN_SHOW_ARTICLETILES,
            QuadaVanType.QUADAVAN_ARCHIVE_DATEPICKER,
            QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER,
            QuadaVanType.QUADAVAN_AUTOMATIC_DELETE,
            QuadaVanType.QUADAVAN_MAINTENANCE -> R.layout.quadavan_simple_dialog


            QuadaVanType.QUADAVAN_ARTICLETILES_HELP,
            QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER_ICONS,
            QuadaVanType.QUADAVAN_SHOW_PDFREADER_GESTURES -> R.layout.quadavan_viewpager_dialog

            else -> R.layout.quadavan_simple_dialog
        }
    }

    override fun onContentViewCreated(dialog: Dialog, contentView: View) {
        // A null type binds nothing and leaves binding null; only the show listener below is set.
        quadaVanType?.let { type ->
            when (type) {
                QuadaVanType.QUADAVAN_SHOW_NOTAUTHORIZED,
                QuadaVanType.QUADAVAN_SHOW_ARTICLETILES,
                QuadaVanType.QUADAVAN_ARCHIVE_DATEPICKER,
                QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER,
                QuadaVanType.QUADAVAN_AUTOMATIC_DELETE,
                QuadaVanType.QUADAVAN_MAINTENANCE -> {
                    binding = TooltipBinding.bind(contentView)
                    bindSimpleDialog(type, binding as TooltipBinding)
                }

                QuadaVanType.QUADAVAN_ARTICLETILES_HELP,
                QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER_ICONS,
                QuadaVanType.QUADAVAN_SHOW_PDFREADER_GESTURES -> {
                    binding = QuadaVanBinding.bind(contentView)
                    bindViewPager(type, binding as QuadaVanBinding)
                }
            }
        }

        // Set for every type, so each sheet opens at its full height.
        dialog.setOnShowListener { expandSheet(contentView, it) }
    }
    //</editor-fold>
}
