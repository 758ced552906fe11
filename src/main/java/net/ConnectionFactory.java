/*
 * Wraps HTTP and HTTPS connections in matching wrapper types and returns any other URLConnection
 * unchanged.
 */
package net;

import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public final class ConnectionFactory {
    public static URLConnection wrap(URLConnection connection) {
        // HttpsURLConnection extends HttpURLConnection, so this check must come first, or HTTPS
        // connections would get the plain HTTP wrapper.
        if (connection instanceof HttpsURLConnection) {
            return new HttpsConnectionWrapper((HttpsURLConnection) connection);
        }

        if (connection instanceof HttpURLConnection) {
            return new HttpConnectionWrapper((HttpURLConnection) connection);
        }

        return connection;
    }
}
