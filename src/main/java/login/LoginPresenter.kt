/*
 * start sets up the form and loads the free days in a coroutine registered under the key freeDays.
 * login checks the input, then has LoginHelper sign in with the trimmed user name, and reports
 * success when no error message comes back.
 */
package login

import app.data.DataManager
import app.prefs.LoginHelper
import app.ui.DateUtil
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The abo login with user name and password: the form, the device's free days and the login. */
class LoginPresenter(
    private val loginHelper: LoginHelper,
    private val dataManager: DataManager,
    private val dateUtil: DateUtil
) : BasePresenter<LoginView>() {

    fun start() {
        view?.initViews()
        registerJob("freeDays") { CoroutineScope(Dispatchers.Main).launch { loadInitialState() } }
    }

    /** Shows the free days the device has left, if any. */
    suspend fun loadInitialState() {
        val days = dateUtil.daysUntil(dataManager.localDataRepository.getDevice()?.freedaysExpiredTime)
        // A count of zero or less shows nothing.
        if (days > 0) {
            view?.showFreeDays(days.toString())
        }
    }

    suspend fun login(user: String, password: String) {
        // A blank user name is refused, but the password only has to be non-empty, so a password
        // of spaces is passed on as it is.
        if (user.isBlank() || password.isEmpty()) {
            view?.onInvalidInput()
            return
        }
        when (val error = loginHelper.loginWithAboCredentials(null, user.trim(), password, null)) {
            null -> view?.onLoginSuccess()
            else -> view?.onLoginError(error)
        }
    }
}
