package at.apa.pdfwlclient.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.component.WidgetRegistrar
import app.di2.FragmentModule
import app.events.ConnectionStateHolder
import app.events.MaintenanceStateHolder
import app.ui.ViewUtil
import at.apa.pdfwlclient.APAWlApp
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Base of the app's fragments: their injector, connectivity and maintenance changes while the
 * view is started, messages and loading state.
 */
abstract class BaseFragment : Fragment() {

    val fragmentComponent: WidgetRegistrar by lazy {
        APAWlApp[requireContext()].appComponent.createServiceComponent(FragmentModule(this))
    }

    val component: WidgetRegistrar get() = fragmentComponent

    @Inject
    lateinit var viewUtil: ViewUtil

    open val logTag: String get() = javaClass.simpleName

    private var connectionState: ConnectionStateHolder.ConnectionState? = null

    val isConnected: Boolean get() = ConnectionStateHolder.state.value?.isWithInternet == true

    val isFragmentVisible: Boolean get() = isVisible

    val isFragmentActive: Boolean get() = isResumed

    fun isOnline() = isConnected

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectionState = null
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    ConnectionStateHolder.state.filterNotNull().collect { state ->
                        if (state != connectionState) {
                            connectionState = state
                            if (state.isWithInternet) onInternetConnected() else onNoInternetConnection()
                        }
                    }
                }
                MaintenanceStateHolder.state.filterNotNull().collect {
                    onMaintenanceEvent(it.isMaintenanceActive, it.isRefreshLayoutsAfterBecomingActive)
                }
            }
        }
    }

    open fun onInternetConnected() {}

    open fun onNoInternetConnection() {}

    /**
     * [isShown]: the layouts are to be refreshed now that the maintenance is over.
     */
    open fun onMaintenanceEvent(active: Boolean, isShown: Boolean) {}

    open fun showMessage(message: String) {
        view?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
    }

    fun showMessageRes(@StringRes resId: Int) = showMessage(getString(resId))

    fun showError(message: String) = showMessage(message)

    open fun showLoading() {
        (activity as? BaseActivity)?.showProgressBar()
    }

    open fun hideLoading() {
        (activity as? BaseActivity)?.hideProgressBar()
    }

    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()
}
