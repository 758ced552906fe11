package api;

import android.content.Context;

import app.auth.AppUtils;
import app.error.ApiException;
import app.error.HttpErrorException;

import java.net.HttpURLConnection;

import logging.Logger;

/**
 * A GET request that keeps re-requesting while the server answers 202, waiting Retry-After seconds
 * between attempts. Each do* method checks the network again before delegating.
 */
public class PollingApiRequest extends ApiRequest {

    /** CLASS NAME */
    private static final String TAG2 = "f";

    /** INSTANCE */
    private static PollingApiRequest instance;

    /**
     * CONSTRUCTOR
     */
    public PollingApiRequest() {
    }

    /** pollLimit */
    private final int pollLimit = 50;

    /**
     * getInstance
     *
     * @return PollingApiRequest
     */
    public static PollingApiRequest getInstance() {
        // This lazy singleton has no locking.
        if (instance == null) {
            instance = new PollingApiRequest();
        }
        return instance;
    }

    /**
     * deleteRequest
     *
     * @param context Context
     * @param httpUri String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    @Override
    protected ApiResponse deleteRequest(Context context, String httpUri, String param, HttpURLConnection conn) throws ApiException {
        // ネットワークが接続されていない場合はエラー終了
        if (!isNetworkAvailable(context)) {
            throw new ApiException(context.getString(2131821539), context.getString(2131821540));
        }

        return super.executeDelete(context, httpUri, param, conn);
    }

    /**
     * doGet
     *
     * @param context Context
     * @param httpUri String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    @Override
    protected ApiResponse doGet(Context context, String httpUri, HttpURLConnection conn) throws ApiException {
        // ネットワークが接続されていない場合はエラー終了
        if (!isNetworkAvailable(context)) {
            throw new ApiException(context.getString(2131821539), context.getString(2131821540));
        }

        return super.executeGet(context, httpUri, conn);
    }

    /**
     * doPost
     *
     * @param context Context
     * @param httpUri String
     * @param body String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    @Override
    protected ApiResponse doPost(Context context, String httpUri, String body, HttpURLConnection conn) throws ApiException {
        // ネットワークが接続されていない場合はエラー終了
        if (!isNetworkAvailable(context)) {
            throw new ApiException(context.getString(2131821539), context.getString(2131821540));
        }

        return super.executePost(context, httpUri, body, conn);
    }

    /**
     * doPut
     *
     * @param context Context
     * @param httpUri String
     * @param body String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    @Override
    protected ApiResponse doPut(Context context, String httpUri, String body, HttpURLConnection conn) throws ApiException {
        // ネットワークが接続されていない場合はエラー終了
        if (!isNetworkAvailable(context)) {
            throw new ApiException(context.getString(2131821539), context.getString(2131821540));
        }

        return super.executePut(context, httpUri, body, conn);
    }

    /**
     * get
     *
     * @param context Context
     * @param httpUri String
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    @Override
    public ApiResponse get(Context context, String httpUri) throws ApiException {
        Logger.debug(TAG2, "sendGetRequest START");
        HttpURLConnection conn = super.openConnection(context, httpUri);
        ApiResponse apiResponse = new ApiResponse();
        //Polling
        try {
            apiResponse = doGet(context, conn.getURL().toString(), conn);
        } catch (HttpErrorException e) {
            throw e;
        } finally {
            closeConnection(conn);
        }
        int retryCount = 0;
        // For example, with Retry-After 5 the loop sleeps at most 50 × 5 = 250 s. A missing header
        // reads as 0, which means the next request is sent immediately.
        while (apiResponse.getStatusCode() == 202 && retryCount < pollLimit) {
            Logger.debug(TAG2, "polling Request START : retryCount = " + retryCount);
            retryCount++;

            final long sec = apiResponse.getRetryAfter();
            try {
                Thread.sleep(sec * 1000);
                // A fresh connection is opened for each attempt, because the previous one was
                // closed in finally.
                conn = super.openConnection(context, httpUri);
                apiResponse = doGet(context, conn.getURL().toString(), conn);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends polling with the error built by AppUtils.
                throw new AppUtils().buildErrorForContext(context);
            } catch (ApiException e) {
                Logger.error(TAG2, e);
                throw e;
            } finally {
                closeConnection(conn);
            }
        }

        //Timeover
        if (apiResponse.getStatusCode() == 200) {
            return apiResponse;
        } else if (httpUri.contains("/guid") && httpUri.contains("/status")) {
            throw new ApiException(context.getString(2131820995), context.getString(2131820994));
        } else {
            throw new ApiException(context.getString(2131821094), context.getString(2131821093));
        }
    }
}
