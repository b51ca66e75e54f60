/*
 * Holds a static, null-tolerant way to dispose an RxJava Disposable; the class cannot be
 * instantiated.
 */
package helper;

import io.reactivex.disposables.Disposable;

/**
 * Rx helpers of the developer screens.
 */
public final class RxHelper {

    private RxHelper() {
    }

    /**
     * Ends a subscription; one that was never made (null) or has ended already is left as it is.
     */
    public static void dispose(Disposable disposable) {
        // Checking isDisposed first avoids a second dispose call.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
