/*
 * Lets the user enter a subscription code during onboarding and shows the available codes as a
 * list of Voucher items. The fragment is the view side of AboCodeFragmentPresenter: onViewCreated
 * attaches it and launches loadAboCodes, and the presenter answers through showAboCodes,
 * onAboCodeError or onAboCodeRedeemed. redeemAboCode reads the text field, switches to the loading
 * state and hands the code to the presenter in a coroutine in the fragment's lifecycleScope. The
 * connectivity callbacks swap the content for a no-connection panel and, on reconnect, reload the
 * list only if nothing is stored yet.
 */
package at.apa.pdfwlclient.ui.onboarding.abocode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AssetSettings
import app.ui.binding.AboCodeBinding
import timber.log.Timber
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.events.GeneralEvent
import app.events.GeneralEventBus
import app.stats.StatsManager
import app.prefs.AppPreferences
import app.ui.NoConnectionConfig
import voucher.AboCodeAdapter
import voucher.AboCodeFragmentPresenter
import voucher.AboCodeView

class OnboardingAboCodeFragment : BaseFragment(), AboCodeView {

    @Inject
    lateinit var aboCodeFragmentPresenter: AboCodeFragmentPresenter

    @Inject
    lateinit var settings: AssetSettings

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var preferences: AppPreferences

    @Inject
    lateinit var aboCodeAdapter: AboCodeAdapter

    /**
     * Holds a value only between onCreateView and onDestroyView, so reading binding outside that
     * window throws.
     */
    private var _binding: AboCodeBinding? = null

    private val binding: AboCodeBinding
        get() = _binding!!

    /**
     * Holds the last list passed to showAboCodes and starts empty; an empty list is what makes
     * onInternetConnected request the codes again.
     */
    private var aboCodes: List<Voucher> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated uses the presenter and adapter, or
        // those lateinit fields throw when read.
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AboCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to release the destroyed
        // view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        aboCodeFragmentPresenter.attachView(this)
        // The container keeps its layout space while hidden, and stays hidden until
        // setLoadingState(false) or onInternetConnected shows it.
        binding.container.visibility = View.INVISIBLE
        lifecycleScope.launch {
            aboCodeFragmentPresenter.loadAboCodes()
        }
    }

    private fun setUpRecyclerView() {
        // Each call sets a new layout manager and re-attaches the adapter, so a later non-empty
        // result replaces the list shown before.
        binding.aboList.setHasFixedSize(true)
        with (binding.aboList) {
            val mLayoutManager = LinearLayoutManager(activity)
            layoutManager = mLayoutManager
        }

        aboCodeAdapter.setItems(aboCodes)
        aboCodeAdapter.setItemLayout(R.layout.item_onboarding_abocode)
        with(binding.aboList) {
            adapter = aboCodeAdapter
        }
    }

    override fun showAboCodes(aboCodes: List<Voucher>) {
        this.aboCodes = aboCodes
        // With an empty result the stored list is cleared, but the RecyclerView keeps whatever
        // adapter and items it already had.
        if(aboCodes.isNotEmpty()) {
            setUpRecyclerView()
        }
    }

    /**
     * true shows progress and removes the container from layout with GONE, and false undoes both.
     */
    private fun setLoadingState(checkAboCode: Boolean) {
        if (checkAboCode) {
            showProgress()
            binding.container.visibility = View.GONE
        } else {
            hideProgress()
            binding.container.visibility = View.VISIBLE
        }
    }

    override fun onAboCodeError(errorMessage: String) {
        setLoadingState(false)
        showError(errorMessage)
    }

    fun redeemAboCode() {
        val code = binding.aboCode.text.toString()

        // An empty field shows an input message and never reaches the presenter. The text is not
        // trimmed, so a code of only spaces is still sent.
        if (code.isEmpty()) {
            showMessageRes(R.string.onboarding_abocode_invalidinput)
            return
        } else {
            // The loading state is only cleared by onAboCodeError, because success leaves this
            // screen.
            setLoadingState(true)
        }

        lifecycleScope.launch {
            aboCodeFragmentPresenter.redeemAboCode(code)
        }
    }

    /**
     * The success text goes to the main screens, which show it. The cast tolerates a detached
     * fragment with no activity.
     */
    override fun onAboCodeRedeemed(successMessage: String) {
        GeneralEventBus.sendEvent(GeneralEvent.AboCodeConsumed(successMessage))
        (activity as OnboardingActivity?)?.finishOnboarding()
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        Timber.w("onInternetConnected OnboardingAboCodeFragment")
        binding.noconnection.noconnection.visibility = View.GONE
        binding.container.visibility = View.VISIBLE
        binding.aboList.visibility = View.VISIBLE

        // A reconnect does not reload a list that is already shown, but an earlier empty result is
        // fetched again.
        if(aboCodes.isEmpty()) {
            lifecycleScope.launch {
                aboCodeFragmentPresenter.loadAboCodes()
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        Timber.w("onNoInternetConnection OnboardingAboCodeFragment")
        viewUtil.bindNoConnection(NoConnectionConfig.AboCodeOffline, binding.noconnection.noconnection)
        binding.noconnection.noconnection.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the content's layout space while the offline panel is
        // shown.
        binding.container.visibility = View.INVISIBLE
        binding.aboList.visibility = View.INVISIBLE

    }

    companion object {
        fun newInstance(): OnboardingAboCodeFragment = OnboardingAboCodeFragment()
    }

}
