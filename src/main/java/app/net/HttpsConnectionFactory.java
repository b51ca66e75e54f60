package app.net;

import android.net.Uri;

import app.util.Preconditions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Implementierung von {@link ConnectionOpener}, die ausschließlich HTTPS-Verbindungen
 * mit festen Timeouts und ohne automatische Weiterleitungen erstellt.
 */
public final class HttpsConnectionFactory implements ConnectionOpener {

    public static final HttpsConnectionFactory INSTANCE = new HttpsConnectionFactory();
    private static final int CONNECT_TIMEOUT_MS =
            (int) TimeUnit.SECONDS.toMillis(15);
    private static final int READ_TIMEOUT_MS =
            (int) TimeUnit.SECONDS.toMillis(10);

    /**
     * Nur einmal erstellt.
     */
    private HttpsConnectionFactory() {
    }

    /**
     * Gibt eine konfigurierte, noch nicht verbundene Verbindung zur angegebenen HTTPS-URL zurück.
     * @param url Die URL, zu der die Verbindung aufgebaut werden soll.
     * @return Eine konfigurierte, noch nicht verbundene Verbindung.
     * @throws IOException Fehler beim Erstellen der Verbindung
     */
    @Override
    public HttpURLConnection openConnection(final Uri url)
            throws IOException {
        Preconditions.checkNotNull(url, "url must not be null");
        // Only the exact lowercase scheme "https" passes. "HTTPS" or a relative Uri with a null
        // scheme is rejected here, before any connection object is created.
        Preconditions.checkArgument("https".equals(url.getScheme()),
                "only https connections are permitted");


        // This only creates the connection object and does not connect, so the timeouts and
        // redirect setting below still take effect.
        final HttpURLConnection connection =
                (HttpURLConnection) new URL(url.toString()).openConnection();

        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // Redirects come back to the caller as 3xx responses and are not followed.
        connection.setInstanceFollowRedirects(false);

        return connection;
    }

}
