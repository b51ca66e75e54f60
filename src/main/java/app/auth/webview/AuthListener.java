/*
 * Callbacks for cancel, retry, redirect URL, error details and submitted login credentials.
 */
package app.auth.webview;

public interface AuthListener {
    void onCancel();

    void onRetry();

    void onRedirect(String url);

    void onError(String error, String description);

    void onCredentialsSubmitted(String username, String password, String challenge, boolean rememberMe);
}
