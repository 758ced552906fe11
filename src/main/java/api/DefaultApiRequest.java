/*
 * Lazily creates one shared request object and routes each HTTP verb through a connectivity check,
 * then to the base class's matching execute method with the same arguments; when no network is
 * available the call throws before the connection is used.
 */
package api;

import android.content.Context;

import app.error.ApiException;

import java.net.HttpURLConnection;

/**
 * The plain request (ApiRequest.getDefaultInstance): one attempt per call. Each do* method checks
 * the network before delegating, as PollingApiRequest does.
 */
public class DefaultApiRequest extends ApiRequest {

    private static DefaultApiRequest instance;

    public static DefaultApiRequest getInstance() {
        if (instance == null) {
            instance = new DefaultApiRequest();
        }
        return instance;
    }

    @Override
    protected ApiResponse deleteRequest(Context context, String httpUri, String param, HttpURLConnection conn) throws ApiException {
        // Checking first makes an offline device fail at once with ApiException rather than with a
        // connection error.
        checkNetwork(context);
        return super.executeDelete(context, httpUri, param, conn);
    }

    @Override
    protected ApiResponse doGet(Context context, String httpUri, HttpURLConnection conn) throws ApiException {
        checkNetwork(context);
        return super.executeGet(context, httpUri, conn);
    }

    @Override
    protected ApiResponse doPost(Context context, String httpUri, String body, HttpURLConnection conn) throws ApiException {
        checkNetwork(context);
        return super.executePost(context, httpUri, body, conn);
    }

    @Override
    protected ApiResponse doPut(Context context, String httpUri, String body, HttpURLConnection conn) throws ApiException {
        checkNetwork(context);
        return super.executePut(context, httpUri, body, conn);
    }

    /**
     * Relies on the base class's isNetworkAvailable; the exception carries two messages read from
     * string resources through the given context.
     */
    private void checkNetwork(Context context) throws ApiException {
        if (!isNetworkAvailable(context)) {
            throw new ApiException(context.getString(2131821539), context.getString(2131821540));
        }
    }
}
