/*
 * Runs the voucher redemption screen against a presenter that loads and redeems codes and answers
 * through this activity's view methods. onCreate wires the layout, the injected members and the
 * presenter, then starts loading the list. The redeem button trims the input and hands it to the
 * presenter. The presenter answers either with onAboCodeError, which hides the progress and
 * enables the button again, or with onAboCodeRedeemed, which records the redemption, posts the
 * message as a general event and closes the screen. Connection changes enable or disable the same
 * button.
 */
package at.apa.pdfwlclient.ui.abocode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.events.GeneralEvent
import app.events.GeneralEventBus
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.stats.VoucherStatsWrapper
import app.ui.NoConnectionConfig
import app.ui.binding.AboCodeBinding
import app.ui.binding.ActivityNativeauthBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import voucher.AboCodeAdapter
import voucher.AboCodeFragmentPresenter
import voucher.AboCodeView

/**
 * Redeeming a voucher code, with the device's valid vouchers below. A redeemed code closes the
 * screen; the main screen shows its message.
 */
class AboCodeActivity : BaseActivity(), AboCodeView {

    @Inject
    lateinit var aboCodePresenter: AboCodeFragmentPresenter

    @Inject
    lateinit var aboCodeAdapter: AboCodeAdapter

    @Inject
    lateinit var statsManager: StatsManager

    private lateinit var binding: AboCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = ActivityNativeauthBinding.inflate(layoutInflater)
        // The form is inflated straight into the shared screen's content container and attached to
        // it, so setContentView below needs only the screen root.
        binding = AboCodeBinding.inflate(layoutInflater, screen.contentContainer, true)
        // Injection has to happen before the adapter and presenter are used below; reading a
        // lateinit field before that would throw.
        activityComponent.inject(this)
        setContentView(screen.root)
        setSupportActionBar(screen.toolbarContainer.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        applyWindowInsets(screen.toolbarContainer.toolbar, screen.fragmentRoot)

        aboCodeAdapter.setItemLayout(R.layout.item_onboarding_abocode)
        binding.aboList.adapter = aboCodeAdapter
        binding.abocodeNext.setOnClickListener { redeemAboCode() }
        // The view is attached before the load is launched, so the presenter has this view to
        // report the codes to.
        aboCodePresenter.attachView(this)
        lifecycleScope.launch { aboCodePresenter.loadAboCodes() }
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.AboCodeScreen))
    }

    override fun onDestroy() {
        super.onDestroy()
        aboCodePresenter.detachView()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun redeemAboCode() {
        val code = binding.aboCode.text.toString().trim()
        // A blank or whitespace-only entry never reaches the presenter, and the button stays
        // enabled for another try.
        if (code.isEmpty()) {
            showMessage(R.string.onboarding_abocode_invalidinput)
            return
        }
        binding.progressLoading.visibility = View.VISIBLE
        // The button stays disabled until onAboCodeError or an online connection change enables it
        // again.
        binding.abocodeNext.isEnabled = false
        lifecycleScope.launch { aboCodePresenter.redeemAboCode(code) }
    }

    override fun showAboCodes(aboCodes: List<Voucher>) = aboCodeAdapter.setItems(aboCodes)

    override fun onAboCodeError(errorMessage: String) {
        binding.progressLoading.visibility = View.GONE
        binding.abocodeNext.isEnabled = true
        showErrorMessage(errorMessage)
    }

    override fun onAboCodeRedeemed(successMessage: String) {
        // The code is read from the field again and trimmed the same way as before it was sent.
        statsManager.trackEvent(VoucherStatsWrapper(StatsEvent.AboCodeRedeem, binding.aboCode.text.toString().trim()))
        GeneralEventBus.sendEvent(GeneralEvent.AboCodeConsumed(successMessage))
        // RESULT_OK only reaches a caller that started this screen for a result; start() below
        // uses a plain startActivity.
        setResult(RESULT_OK)
        finish()
    }

    override fun onInternetConnectionChanged(hasInternet: Boolean, isValidated: Boolean) {
        viewUtil.bindNoConnection(NoConnectionConfig.AboCodeOffline, binding.noconnection.noconnection)
        // Offline, the notice shows and redeeming is disabled; online, both are reversed, whatever
        // isValidated says.
        binding.noconnection.noconnection.visibility = if (hasInternet) View.GONE else View.VISIBLE
        binding.abocodeNext.isEnabled = hasInternet
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AboCodeActivity::class.java))
    }
}
