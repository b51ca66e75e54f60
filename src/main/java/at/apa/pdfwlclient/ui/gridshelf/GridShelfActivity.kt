/*
 * Hosts a grid shelf screen: a toolbar with an up button and a GridShelfFragment in the content
 * container. launch packs the row config id, title, dashboard flag and date picker flag into
 * intent extras. onCreate reads them back and passes them to GridShelfFragment.newInstance. The
 * fragment is only added on first creation.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.GridShelfActivityBinding

class GridShelfActivity : BaseActivity() {

    companion object {
        private const val BUNDLE_GRIDSHELF_TITLE = "BUNDLE_GRIDSHELF_TITLE"
        private const val BUNDLE_GRIDSHELF_ROWCONFIGID = "BUNDLE_GRIDSHELF_ROWCONFIGID"
        private const val BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD = "BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD"
        private const val BUNDLE_GRIDSHELF_OPENDATEPICKER = "BUNDLE_GRIDSHELF_OPENDATEPICKER"

        /**
         * Starts this activity from the given activity, with every argument stored as an extra
         * under this companion's keys.
         */
        fun launch(
            activity: Activity,
            rowConfigId: Int,
            title: String?,
            isOpenedFromDashboard: Boolean,
            openDatePicker: Boolean
        ) {
            val intent = Intent(activity, GridShelfActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(BUNDLE_GRIDSHELF_ROWCONFIGID, rowConfigId)
            bundle.putString(BUNDLE_GRIDSHELF_TITLE, title)
            bundle.putBoolean(BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD, isOpenedFromDashboard)
            bundle.putBoolean(BUNDLE_GRIDSHELF_OPENDATEPICKER, openDatePicker)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: GridShelfActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate, before any injected member can be used.
        activityComponent.inject(this)
        binding = GridShelfActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbar.toolbar, binding.rootFrame)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Missing extras fall back to a null title, row config id -1 and false for both flags.
        val title = intent.getStringExtra(
            BUNDLE_GRIDSHELF_TITLE
        )
        val rowConfigId: Int = intent.getIntExtra(
            BUNDLE_GRIDSHELF_ROWCONFIGID, -1
        )
        val isOpenedFromDashboard = intent.getBooleanExtra(BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD, false)
        val openDatePicker = intent.getBooleanExtra(BUNDLE_GRIDSHELF_OPENDATEPICKER, false)

        // After recreation the fragment manager restores the existing fragment, so adding one
        // again here would put a second copy on top of it.
        if (savedInstanceState == null) {
            val fragment = GridShelfFragment.newInstance(
                rowConfigId = rowConfigId,
                isOpenedFromDashboard = isOpenedFromDashboard,
                shelfTitle = title,
                openDatePicker = openDatePicker
            )
            supportFragmentManager.beginTransaction()
                .apply {
                    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    // The "GridShelfFragment" tag lets other code find this fragment through the
                    // activity's fragment manager.
                    replace(R.id.contentContainer, fragment, "GridShelfFragment")
                    // Unlike commit, this does not throw if the activity state has already been
                    // saved.
                    commitAllowingStateLoss()
                }
        }
    }
}
