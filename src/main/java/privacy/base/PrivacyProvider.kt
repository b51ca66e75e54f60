/*
 * Base for consent frameworks: each names its PrivacyType and answers asynchronously, through one
 * of two callbacks, whether the consent screen must be shown.
 */
package privacy.base

import android.content.Context
import app.callbacks.ValueCallback

/**
 * A consent framework: decides whether the consent screen has to be shown.
 */
abstract class PrivacyProvider {
    abstract val type: PrivacyType

    /** Answers onSuccess with true when consent is needed, or onError with what went wrong. */
    abstract fun checkPrivacy(context: Context, onSuccess: ValueCallback<Boolean>, onError: ValueCallback<Throwable>)
}
