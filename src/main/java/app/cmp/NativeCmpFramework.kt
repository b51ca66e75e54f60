/*
 * Each get builds a new NativePrivacyProvider from the asset settings and app preferences; no
 * provider is cached.
 */
package app.cmp

import app.prefs.AppPreferences
import app.prefs.AssetSettings
import privacy.NativePrivacyProvider
import privacy.base.PrivacyProvider

/**
 * The app's own consent framework: its provider is the native privacy screen.
 */
class NativeCmpFramework(
    private val assetsHelper: AssetSettings,
    private val preferencesHelper: AppPreferences
) {
    fun get(): PrivacyProvider = NativePrivacyProvider(assetsHelper, preferencesHelper)
}
