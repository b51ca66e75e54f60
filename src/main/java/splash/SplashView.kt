/*
 * Each registration outcome, the device patch and the end of initialisation have their own
 * callback for the screen to implement.
 */
package splash

/**
 * What the splash presenter reports back to the splash screen, one step of the start at a time.
 */
interface SplashView {
    fun onDeviceNotRegistered()
    fun onDeviceAlreadyRegistered()
    fun onRegistrationSuccessful()
    fun onPatchDeviceSuccessful()
    fun onInvalidDevice()
    fun onInitManagerComplete()
    fun setVisibleConditionToFalse()
}
