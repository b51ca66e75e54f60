/*
 * Loads region groups for an onboarding view, shows them as expandable rows of selectable chips,
 * and sends the chosen region to the backend. loadRegionGroups reads the groups from local storage
 * and passes them, or an empty state, to the attached view. bindRegionGroups then fills a
 * RecyclerView with a RegionGroupAdapter, which draws one row per group and one chip per region.
 * Selection and expansion live in the mutable isSelected and isExpanded flags of the Region and
 * RegionGroup objects, which setRegionGroups, selectRegion and bind all read and write. sendRegion
 * patches the device and, on success, stores the choice locally and broadcasts RegionChanged.
 */
package c2

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.data.remote.RemoteResult.Failure
import at.apa.pdfwlclient.data.remote.RemoteResult.Success
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel
import app.data.DataManager
import app.events.GeneralEvent
import app.events.GeneralEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.stats.StatsManager
import i2.OnboardingRegionsView

class RegionPresenter(private val dataManager: DataManager, private val statsManager: StatsManager): BasePresenter<OnboardingRegionsView>() {

    /**
     * Returns Unit when no view is attached. Otherwise it returns the result of the final Main
     * block, which is null if the view detached before that block ran. hideLoading is called on
     * both the empty branch and the non-empty branch.
     */
    suspend fun loadRegionGroups(): Unit? {
        if (!isViewAttached()) return Unit

        withContext(Dispatchers.Main) {
            getView()?.checkSelection()
        }

        // The repository read runs on the caller's coroutine context. Only the view calls are
        // moved to Dispatchers.Main.
        val groups = dataManager.localDataRepository.getAllRegionGroupsWithRegions()

        return withContext(Dispatchers.Main) {
            if (groups.isEmpty()) {
                getView()?.showEmptyState()
                getView()?.hideLoading()
            } else {
                getView()?.showRegionGroups(groups)
                getView()?.hideLoading()
            }
        }
    }

    /**
     * Builds a new adapter on each call. shortCut picks the region that starts selected; if no
     * region matches it, nothing is marked and the list scrolls to row 0.
     */
    fun bindRegionGroups(recyclerView: RecyclerView, regionGroupsWithRegions: List<RegionGroupWithRegions>, shortCut: String?) {
        val adapter = RegionGroupAdapter().apply {
            setRegionGroups(regionGroupsWithRegions, shortCut)
        }

        // Disable change animations
        (recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        with(recyclerView) {
            // The context comes from the attached view and is null once the view is gone.
            layoutManager = LinearLayoutManager(getView()?.getContext())

            this.adapter = adapter
            setHasFixedSize(true)
            // Scrolls to the row of the group that holds the selected region, as found by
            // setRegionGroups.
            scrollToPosition(adapter.selectedPosition)
        }
    }

    suspend fun sendRegion(region: Region): Unit? {
        if (!isViewAttached()) return Unit

        withContext(Dispatchers.Main) {
            getView()?.checkSelection()
        }

        // Only the region is set on the Device, so the patch carries just the new shortCut.
        val device = Device("").apply {
            this.region = region.shortCut
        }

        val sentRegionToBackendResult = dataManager.patchDevice(device)

        if (sentRegionToBackendResult is Success) {
            val sendRegionDevice = sentRegionToBackendResult.value

            Logger.default.log("sentRegionToBackend: ${region.shortCut}")

            // The local selection is written only after the backend accepts the patch, so the
            // stored value follows the server.
            dataManager.localDataRepository.setRegionSelection(region.shortCut)

            GeneralEventBus.sendEvent(GeneralEvent.RegionChanged)
        }
        // Only a RetrofitException produces an error message. Any other failure exception passes
        // without a message.
        if(sentRegionToBackendResult is Failure){

                val exception = sentRegionToBackendResult.exception
            withContext(Dispatchers.Main) {
                if(exception is RetrofitException)
                {
                    val errorMsg = dataManager.errorHandler.parse(exception)
                    getView()?.showError("There was an error: sendRegionToBackend: $errorMsg")
                }
            }
        }

        // Runs after success and after failure alike, so the view always leaves the selection
        // step.
        return withContext(Dispatchers.Main) {
            getView()?.finishRegionSelection()
        }

    }

    inner class RegionGroupAdapter() : RecyclerView.Adapter<RegionGroupAdapter.RegionGroupViewHolder>() {
        private var regionGroups: List<RegionGroupWithRegions> = emptyList()
        private var selectedShortCut: String? = null
        /**
         * Index of the group row that holds the selected region. Chip clicks update it so that the
         * previously selected row can be redrawn.
         */
        var selectedPosition = 0
            private set

        /**
         * For groups [A(x, y), B(z)] and shortCut "z", A finds no match and position advances to
         * 1. B then matches, so z is selected, B is expanded and selectedPosition becomes 1. The
         * break leaves only the inner loop, so a later group holding the same shortCut would
         * overwrite selectedPosition. This method only sets flags to true and never clears them.
         */
        fun setRegionGroups(regionGroupsWithRegions: List<RegionGroupWithRegions>, shortCut: String?) {
            regionGroups = regionGroupsWithRegions
            selectedShortCut = shortCut
            var position = 0
            regionGroups.forEach { (regionGroup, regions) ->
                // automatically expand group with selected region
                for (region in regions) {
                    if(region.shortCut == selectedShortCut) {
                        region.isSelected = true
                        regionGroup.isExpanded = true
                        selectedPosition = position
                        break
                    }
                }
                position++
            }
        }

        override fun getItemCount(): Int = regionGroups.size
        /**
         * The click listener captures the position at bind time. Tapping the row flips that
         * group's expansion.
         */
        fun bindItem(holder: RegionGroupViewHolder, position: Int) {
            regionGroups[position].let {
                holder.bind(it, position)
                holder.itemView.setOnClickListener { view ->
                    toggleExpanded(it, this@RegionGroupAdapter, position, view)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionGroupViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_region, parent, false)
            return RegionGroupViewHolder(view)
        }

        override fun onBindViewHolder(holder: RegionGroupViewHolder, position: Int) {
            bindItem(holder, position)
        }

        /**
         * The flag is flipped on the shared data object, and the row is rebound so bind reads the
         * new state.
         */
        private fun toggleExpanded(item: RegionGroupWithRegions, adapter: RegionGroupAdapter, position: Int, view: View) {
            item.regionGroup.isExpanded = !item.regionGroup.isExpanded
            adapter.notifyItemChanged(position)
        }

        /**
         * Each holder creates its expand and collapse icons once and reuses them on every rebind.
         */
        inner class RegionGroupViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            private val headerText: TextView = itemView.findViewById(R.id.region_header)
            private val chipGroupLayout: LinearLayout = itemView.findViewById(R.id.region_chipgroup)
            private val headerLayout: ConstraintLayout = itemView.findViewById(R.id.region_headergroup)
            private val expandButton: ImageView = itemView.findViewById(R.id.region_expandbutton)
            private val collapseIcon: Drawable? =
                VectorDrawableCompat.create(itemView.context.resources,
                    R.drawable.ic_expand_less_black_24dp, null)
            private val expandIcon: Drawable? =
                VectorDrawableCompat.create(itemView.context.resources,
                    R.drawable.ic_expand_more_black_24dp, null)

            fun bind(regionGroupWithRegions: RegionGroupWithRegions, position: Int) {
                val isExpanded = regionGroupWithRegions.regionGroup.isExpanded

                // Display region group name and set Expand / Collapse button
                if (regionGroups.size > 1) {
                    headerText.text = regionGroupWithRegions.regionGroup.name

                    val icon = if (isExpanded) collapseIcon else expandIcon
                    expandButton.setImageDrawable(icon)
                    headerText.setTextAppearance(R.style.CustomFont_Region_RegionGroup_Text)
                    expandButton.setColorFilter(
                        ContextCompat.getColor(expandButton.context, R.color.region_regiongroup_text))
                    chipGroupLayout.visibility = if (isExpanded) View.VISIBLE else View.GONE
                } else { // if we have only one region group we don't have to show extra group header
                    chipGroupLayout.visibility = View.VISIBLE
                    headerLayout.visibility = View.GONE
                }

                // Holders are recycled, so earlier chips must be removed or they would pile up on
                // every rebind.
                chipGroupLayout.removeAllViews()

                // Generate Chip for each Region
                regionGroupWithRegions.regions.forEach { region ->
                    var chipGroup = ChipGroup(chipGroupLayout.context)

                    chipGroup.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)

                    chipGroup.setPadding(0, 0, 0, 0)

                    val chip = Chip(chipGroupLayout.context).apply {
                        text = region.name
                        contentDescription = region.name

                        chipStrokeWidth = 2.0f
                        shapeAppearanceModel = ShapeAppearanceModel().withCornerSize(32f)

                        isClickable = true
                        isCheckable = true
                        isCheckedIconVisible = false

                        // The old selectedPosition is notified before it is overwritten, so the
                        // row that held the old selection is redrawn unselected. If both rows are
                        // the same, that row is simply notified twice. The tapped shortCut is also
                        // recorded as the "region" user property.
                        setOnClickListener {
                            selectRegion(region.shortCut)
                            this@RegionGroupAdapter.notifyItemChanged(position)
                            this@RegionGroupAdapter.notifyItemChanged(this@RegionGroupAdapter.selectedPosition)
                            this@RegionGroupAdapter.selectedPosition = position

                            getView()?.onRegionSelected(region)

                            statsManager.setUserProperty2("region", region.shortCut)
                        }

                        // The style comes from the data flag, which setRegionGroups or
                        // selectRegion set before this rebind.
                        styleChip(this, region.isSelected)
                    }

                    chipGroup.addView(chip)
                    chipGroupLayout.addView(chipGroup)
                }
            }
            /**
             * Sets the chip's selected state together with matching stroke, background and text
             * style resources, so every bind restyles the chip in full.
             */
            private fun styleChip(chip: Chip, isSelected: Boolean) {
                if(isSelected){
                    chip.apply {
                        this.isSelected = true
                        setChipStrokeColorResource(R.color.region_chip_stroke_selected)
                        setChipBackgroundColorResource(R.color.region_chip_bg_selected)
                        setTextAppearanceResource(R.style.RegionChipTextStyle_Selected)
                    }
                } else {
                    chip.apply {
                        this.isSelected = false
                        setChipStrokeColorResource(R.color.region_chip_stroke_unselected)
                        setChipBackgroundColorResource(R.color.region_chip_bg_unselected)
                        setTextAppearanceResource(R.style.RegionChipTextStyle_Unselected)
                    }
                }
            }
            /**
             * Walks every region in every group. Each region whose shortCut matches ends up
             * selected, and all others are cleared.
             */
            private fun selectRegion(shortCut: String) {
                regionGroups.forEach { (_, regions) ->
                    regions.forEach { region ->
                        region.isSelected = false
                        if (region.shortCut == shortCut) {
                            region.isSelected = true
                        }
                    }
                }
            }
        }
    }
}
