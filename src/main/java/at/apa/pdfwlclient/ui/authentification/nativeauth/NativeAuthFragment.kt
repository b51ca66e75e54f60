/*
 * Shows the purchasable payment products for an issue and, where allowed, a way into login.
 * `create` packs the issue and result arguments into a Bundle, and `onCreateView` reads them back
 * and attaches the view to `NativeAuthPresenter`. `onViewCreated` then wires the buttons, decides
 * whether login is offered and starts product loading. The presenter reports back through
 * `onPaymentProductsLoaded`, `onPaymentProductsError` and `triggerIssueOpening`, while
 * `SessionTracker` drives purchases and reports failures through `onPurchaseError`. A dimmer is
 * shown from view creation until loading ends either way.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.whitelabel.R
import billing.PurchaseCallbacks
import app.session.SessionTracker
import app.ui.binding.NativeAuthBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import model.PaymentProduct
import payment.NativeAuthView
import payment.NativeAuthPresenter
import payment.PaymentProductAdapter
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.prefs.LoginHelper
import app.ui.UrlHelper

/**
 * Serves as both the presenter's `NativeAuthView` and the billing `PurchaseCallbacks` target, so
 * one instance receives product, purchase and issue-opening events.
 */
class NativeAuthFragment : BaseFragment(), NativeAuthView,
    PurchaseCallbacks {

    companion object {

        /**
         * The Bundle keys written here must match the ones read in `onCreateView`, or the fields
         * silently stay null or false.
         */
        fun create(
            issueId: String?,
            mutationName: String?,
            mutationShortcut: String?,
            issueDate: String?,
            newsItemId: String?,
            issueThumbnail: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?,
            onlyShowSubscriptions: Boolean,
            appAuthEnabled: Boolean
        ): NativeAuthFragment {
            return NativeAuthFragment().also {
                val args = Bundle()
                args.putString("BUNDLE_ISSUE_ID", issueId)
                args.putString("BUNDLE_MUTATIONNAME", mutationName)
                args.putString("BUNDLE_MUTATION_SHORTCUT", mutationShortcut)
                args.putString("BUNDLE_ISSUEDATE", issueDate)
                args.putString("BUNDLE_NEWSITEM_ID", newsItemId)
                args.putString("BUNDLE_ISSUETHUMBNAIL", issueThumbnail)
                args.putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
                args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
                args.putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
                args.putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)
                it.arguments = args
            }
        }
    }

    @Inject
    lateinit var nativeAuthPresenter: NativeAuthPresenter

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var billingManager: SessionTracker

    @Inject
    lateinit var assetHelper: AssetSettings

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsStore

    @Inject
    lateinit var loginHelper: LoginHelper

    /**
     * This and the other argument-backed fields below are filled only in `onCreateView`, so they
     * are null or false before the view exists.
     */
    var issueId: String? = null
        private set

    var mutationName: String? = null
        private set

    var mutationShortcut: String? = null
        private set

    var issueDate: String? = null
        private set

    private var newsItemId: String? = null

    var issueThumbnail: String? = null
        private set

    /**
     * This and the two customer error fields are set to null after the result has been shown once
     * in `onViewCreated`.
     */
    private var aboResultCode: String? = null

    private var customerErrorMessage: String? = null

    private var customerErrorCode: String? = null

    var onlyShowSubscriptions: Boolean = false
        private set

    private var appAuthEnabled: Boolean = false

    private var _binding: NativeAuthBinding? = null

    /**
     * Throws if touched before `onCreateView` inflates the binding.
     */
    private val binding get() = _binding!!

    /**
     * Despite its name, toggles the buy section itself rather than a spinner; `GONE` also removes
     * the section's space from the layout.
     */
    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            binding.buyLayout.visibility = View.VISIBLE
        } else {
            binding.buyLayout.visibility = View.GONE
        }
    }

    /**
     * Resets the billing session before showing the message, so a later purchase starts fresh.
     */
    override fun onPurchaseError(errorMessage: String) {
        billingManager.reset()
        showMessage(errorMessage)
    }

    override fun onPaymentProductsLoaded(uiPaymentProducts: List<PaymentProduct>) {
        Logger.logChannel.debug("onLoadPaymentProductsSuccessfully() - uiPaymentProducts: $uiPaymentProducts")
        // An empty list hides the whole buy section instead of showing an empty list.
        if (uiPaymentProducts.isEmpty()) {
            setLoadingVisible(false)
        } else {
            val adapter = PaymentProductAdapter(
                uiPaymentProducts,
                assetHelper.isShowMutationNameInsteadOfIssueDate
            )
            binding.buyRecyclerView.also {
                it.adapter = adapter
                it.layoutManager = LinearLayoutManager(it.context)
                // Each row click goes straight to `startPurchase` with that row's product.
                adapter.onItemClick = { product ->
                    startPurchase(product)
                }
            }
            // Restore, manage and info are only relevant when a subscription ("subs") is offered
            if (uiPaymentProducts.any { it.type == "subs" }) {
                binding.buyRestore.visibility = View.VISIBLE
                binding.buyManage.visibility = View.VISIBLE
                binding.buyInfo.visibility = View.VISIBLE
            } else {
                binding.buyRestore.visibility = View.GONE
                binding.buyManage.visibility = View.GONE
                binding.buyInfo.visibility = View.GONE
            }
            // The buy section is shown only after the adapter and the optional buttons are set.
            setLoadingVisible(true)
        }
        // Runs on both branches, ending the dimmer that `onViewCreated` started.
        hideLoading()
    }

    /**
     * On a load failure the buy section stays hidden and only the log records the cause.
     */
    override fun onPaymentProductsError(throwable: Throwable) {
        Logger.logChannel.error(throwable, "onLoadPaymentProductsFailed()")
        setLoadingVisible(false)
        hideLoading()
    }

    override fun showLoading() {
        super.showLoading()
        binding.progressDimmer.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        // `INVISIBLE` rather than `GONE` keeps the dimmer's space in the layout.
        binding.progressDimmer.visibility = View.INVISIBLE
    }

    /**
     * Called when an issue should open, for example after a purchase.
     */
    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        Logger.logChannel.info(
            "Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId"
        )
        // Resets the billing session before the host activity finishes.
        billingManager.reset()
        Intent().also {
            it.putExtra("BUNDLE_ISSUE_ID", issueId)
            it.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
            // Hands the issue and news item ids back to the calling activity with result code
            // 3080, then closes the screen.
            requireActivity().setResult(3080, it)
            requireActivity().finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here because `onCreate` comes before `onCreateView`, so the lateinit
        // fields are ready when first used.
        component.inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NativeAuthBinding.inflate(inflater, container, false)
        // Without arguments, every field keeps its default of null or false.
        arguments?.let {
            issueId = it.getString("BUNDLE_ISSUE_ID")
            mutationName = it.getString("BUNDLE_MUTATIONNAME")
            mutationShortcut = it.getString("BUNDLE_MUTATION_SHORTCUT")
            issueDate = it.getString("BUNDLE_ISSUEDATE")
            newsItemId = it.getString("BUNDLE_NEWSITEM_ID")
            issueThumbnail = it.getString("BUNDLE_ISSUETHUMBNAIL")
            aboResultCode = it.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = it.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = it.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
            // A missing boolean key reads as false.
            onlyShowSubscriptions = it.getBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS")
            appAuthEnabled = it.getBoolean("BUNDLE_APPAUTHENABLED")

        }
        Logger.logChannel.info(
            "onCreateView: clickedIssueId=$issueId, newsItemId=$newsItemId, mutationName=$mutationName" +
                    ", mutationShortcut=$mutationShortcut, date=$issueDate, thumbnail=$issueThumbnail, aboResultCode=$aboResultCode" +
                    ", customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode, onlyShowSubscriptions=$onlyShowSubscriptions" +
                    ", appAuthEnabled=$appAuthEnabled"
        )
        // The view must be attached before `onViewCreated` asks the presenter to load products.
        nativeAuthPresenter.attachView(this)
        return binding.container
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches in `onDestroy`, not `onDestroyView`, so the presenter stays attached for the
        // fragment's whole life.
        nativeAuthPresenter.detachView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dimmer stays up until the presenter reports success or error.
        showLoading()
        binding.buyTerms.setOnClickListener {
            // If the terms URL is empty, the click does nothing.
            if (assetHelper.urlTermsAndConditions.isNotEmpty()) {
                urlHelper.openUrlInApp(
                    activity = requireActivity(),
                    url = assetHelper.urlTermsAndConditions,
                    sessionTermsAccepted = true
                )
            }
        }
        binding.buyPrivacy.setOnClickListener {
            urlHelper.openUrlExternal(
                 activity = requireActivity(),
                 url = clientSettingsHelper.getSettings().privacyStatementUrl
             )
         }
        binding.buyImprint.setOnClickListener {
            // Launched in `lifecycleScope`, so the imprint lookup and opening are cancelled if the
            // fragment's lifecycle ends first.
            lifecycleScope.launch {
                urlHelper.openUrlExternal(
                    activity = requireActivity(),
                    url = urlHelper.getImprintUrl()
                )
            }
        }
        binding.buyRestore.setOnClickListener {
            billingManager.restorePurchases(requireActivity())
        }
        binding.buyManage.setOnClickListener {
            // `setPackage` limits the intent to the Play Store app, which opens its subscription
            // management page.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/account/subscriptions")
                setPackage("com.android.vending")
            }
            startActivity(intent)
        }
        binding.loginButton.setOnClickListener {
            // `appAuthEnabled` picks the login flow. Both fragments receive the same issue and
            // result arguments, read from the fields when the button is clicked.
            val fragment: BaseFragment = if (appAuthEnabled) {
                AppAuthFragment.create(
                    clickedIssueId = issueId,
                    newsItemId = newsItemId,
                    aboResultCode = aboResultCode,
                    customerErrorMessage = customerErrorMessage,
                    customerErrorCode = customerErrorCode
                )
            } else LoginFragment.create(
                clickedIssueId = issueId,
                newsItemId = newsItemId,
                aboResultCode = aboResultCode,
                customerErrorMessage = customerErrorMessage,
                customerErrorCode = customerErrorCode
            )
            // Each flow gets its own tag, but the back stack entry is always named
            // "LoginFragment".
            val tag = if (appAuthEnabled) "AppAuthFragment" else "LoginFragment"
            requireActivity().supportFragmentManager.beginTransaction().also {
                it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                it.replace(R.id.contentContainer, fragment, tag)
                it.addToBackStack("LoginFragment")
                // Commits even after the activity's state has been saved, accepting that the
                // transaction may be lost if that state is later restored.
                it.commitAllowingStateLoss()
            }
        }

         // Login is offered only if the client settings allow it, the screen isn't limited to
         // subscriptions and the user isn't logged in yet.
         if(clientSettingsHelper.getSettings().loginAvailable && !onlyShowSubscriptions && !loginHelper.isLoggedIn()){
             binding.loginLayout.visibility = View.VISIBLE
         } else {
             binding.loginLayout.visibility = View.GONE
         }
        // Loading runs in a coroutine tied to the fragment's lifecycle, and the results return
        // through the view callbacks above.
        lifecycleScope.launch {
            nativeAuthPresenter.loadPaymentProducts(
                onlyShowSubscriptions,
                issueId,
                mutationName,
                mutationShortcut,
                issueDate,
                issueThumbnail
            )
        }

        // Shows an incoming result or customer error through the host activity, which must be a
        // `NativeAuthActivity` for this cast to succeed.
        if (!customerErrorMessage.isNullOrEmpty() || !aboResultCode.isNullOrEmpty()) {
            (requireActivity() as NativeAuthActivity).showAboResult(customerErrorMessage, aboResultCode)
            // Clearing these keeps a later login click from passing the shown result on. A new
            // `onCreateView` reads them from the arguments again, though.
            customerErrorMessage = null
            aboResultCode = null
            customerErrorCode = null
        }
    }

    /**
     * Buys a subscription when the product type is "subs" and a one-off product otherwise; a null
     * issue id is sent as an empty string.
     */
    private fun startPurchase(product: PaymentProduct) {
        billingManager.startPurchase(
            fragment = this,
            activity = requireActivity(),
            subscription = product.type == "subs",
            sku = product.productId,
            issueId = issueId ?: "",
            newsItemId = newsItemId
        )
    }
}
