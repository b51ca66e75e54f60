/*
 * Callbacks for the free days, bad input and the login outcome; initViews has an empty default.
 */
package login

/** A login form as its presenter sees it. */
interface LoginView {
    fun initViews() {}
    fun showFreeDays(freeDaysAsString: String)
    fun onInvalidInput()
    fun onLoginSuccess()
    fun onLoginError(errorMessage: String)
}
