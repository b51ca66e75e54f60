/*
 * Hosts RegionsFragment in the content container under a toolbar whose up arrow finishes the
 * activity. The result code is set by the fragment, not here.
 */
package at.apa.pdfwlclient.ui.regions

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ui.binding.ActivityNativeauthBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R

/** The region choice (RegionsFragment) under a toolbar; closes with RESULT_OK once a region is sent. */
class RegionsActivity : BaseActivity() {

    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityNativeauthBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        toolbar = binding.toolbarContainer.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.regions_title)
        applyWindowInsets(toolbar, binding.fragmentRoot)
        // Runs only on the first creation: after a recreation the fragment manager restores the
        // fragment itself, and replacing it here would put in a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.contentContainer, RegionsFragment(), "RegionsFragment").commit()
        }
    }

    /**
     * Up closes the activity without setting a result, so the caller gets RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
