/*
 * Sends JSON requests over HttpURLConnection and returns an ApiResponse built from the server's
 * reply. The public get, post, put and delete methods call openConnection, which takes a partial
 * wake lock and builds the connection. They pass it to a subclass hook: doGet, doPost, doPut or
 * deleteRequest, which in PollingApiRequest calls executeGet, executePost, executePut or
 * executeDelete. closeConnection always runs afterwards to disconnect and release the lock.
 * executeRequest and executeGet set the headers and bearer token, write any body, and hand the
 * connection to readResponse. readResponse accepts 200, 202 and 204 and turns any other status
 * into an HttpErrorException that carries the parsed error JSON. The connection and wakeLock
 * fields are shared state: each openConnection overwrites them, and cancel acts on whichever
 * connection was opened last.
 */
package api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.zennolor.SmartRAC.model.Auth0AccessToken;
import com.zennolor.SmartRAC.model.PanaAuth0Error;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.Auth0LoginHelper;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import logging.Logger;
import net.ConnectionFactory;

/**
 * Subclasses supply the four request hooks. getPollingInstance returns a single lazily created
 * PollingApiRequest, so the connection and wakeLock fields of that instance are shared by every
 * caller that uses it.
 */
public abstract class ApiRequest {
    private static final String TAG = "d";
    /** HttpURLConnection */
    HttpURLConnection connection;
    /** PowerManager.WakeLock */
    protected PowerManager.WakeLock wakeLock;

    /**
     * createConnection
     *
     * @param context Context
     * @param webUrl String
     * @return HttpURLConnection
     * @throws ApiException ApiException
     */
    private HttpURLConnection createConnection(Context context, String webUrl) throws ApiException {
        Logger.debug(TAG, "HttpURLConnection START");
        try {
            // SSLContext.init with three nulls uses the platform's default key managers, trust
            // managers and random source.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);

            // setDefaultSSLSocketFactory is static, so this replaces the socket factory for every
            // HttpsURLConnection created afterwards in the process, not just this one, and it does
            // so again on each call.
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()));

            URL url;
            // A value starting with "http" also covers "https" and is used as given. Anything else
            // is appended to the configured base with no separator added, so "/devices" becomes
            // base + "/devices" and the caller must supply the leading slash.
            if (webUrl.startsWith("http")) {
                url = new URL(webUrl);
            } else {
                String urlStr = ServiceConfig.getApiBaseUrl() + webUrl;
                url = new URL(urlStr);

                if (webUrl.endsWith("status") && webUrl.contains("devices")) {
                }

                if (webUrl.endsWith("status") && webUrl.contains("guid")) {
                }
            }

            // 60 * 1000 = 60000 ms, applied separately to connecting and to each read.
            int timeOutMiliSec = 60 * 1000;

            // openConnection only creates the object and does not connect. If the wrapped result
            // is not an HttpURLConnection, the cast throws and the catch below turns that into an
            // ApiException.
            HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.wrap(url.openConnection());
            conn.setConnectTimeout(timeOutMiliSec);
            conn.setReadTimeout(timeOutMiliSec);

            Logger.debug(TAG, "HttpURLConnection END");
            return conn;
        } catch (Exception e) {
            Logger.error(TAG, e);
            // Any failure here, such as a malformed URL, a missing TLS algorithm or a failed cast,
            // is rethrown as ApiException with the cause kept. The error code stays empty unless
            // the failure was already an ApiException.
            String errorCode = "";
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                errorCode = apiException.errorCode;
            }
            throw new ApiException(e.getMessage(), e, errorCode);
        }
    }

    /**
     * doPost
     *
     * @param context Context
     * @param webUrl String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected abstract ApiResponse doPost(Context context, String webUrl, String param, HttpURLConnection conn) throws ApiException;

    /**
     * doPut
     *
     * @param context Context
     * @param webUrl String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected abstract ApiResponse doPut(Context context, String webUrl, String param, HttpURLConnection conn) throws ApiException;

    /**
     * doGet
     *
     * @param context Context
     * @param webUrl String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected abstract ApiResponse doGet(Context context, String webUrl, HttpURLConnection conn) throws ApiException;

    /**
     * executeRequest
     *
     * @param context Context
     * @param method String
     * @param webUrl String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    private ApiResponse executeRequest(Context context, final String method, String webUrl, String param, HttpURLConnection conn) throws ApiException {
        Logger.debug(TAG, "executePostRequest START");
        Logger.info(TAG,"webAPI_URL = : " + webUrl + " param = :" + param);
        try {
            /*--- ネットワークアベイラブルチェック ---*/
            if (!isNetworkAvailable(context)) {
                // Fails before any header is set or any byte is sent. The two string resources
                // become the exception's message and error code.
                throw new ApiException(context.getString(2131821539), context.getString(2131821540));
            }

            // The method and every header must be set before the connection opens. The conn passed
            // in is still unconnected here because it was fresh from createConnection.
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Local date and time are joined with a literal "T" (yyyy-MM-ddTHH:mm:ss) in the
            // device's default time zone, with no offset appended.
            conn.setRequestProperty("X-Eolia-Date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "T" + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
            // PUT and POST always declare a length, while DELETE declares one only when it has a
            // param. The length is the UTF-8 byte count, not the character count: "é" is one char
            // but two bytes. A null param on PUT or POST sends Content-Length 0, and writeBody
            // then writes nothing.
            if (method.equals("PUT") || method.equals("POST") || (method.equals("DELETE") && param != null)) {
                if (param == null) {
                    conn.setRequestProperty("Content-Length", "0");
                } else {
                    conn.setRequestProperty("Content-Length", "" + param.getBytes("UTF-8").length);
                }
                // setDoOutput(true) is what allows writeBody to obtain an output stream later.
                conn.setDoInput(true);
                conn.setDoOutput(true);
            }
            Auth0LoginHelper auth0LoginHelper = new Auth0LoginHelper(context);
            Auth0AccessToken accessToken = auth0LoginHelper.getAccessToken();
            Logger.debug(TAG, "accessToken isValid = " + accessToken.isValid());
            // A valid token is always attached. A URL containing "/versions" gets the header even
            // when the token is invalid, carrying whatever getAccessToken returns. Otherwise
            // handleAuthError throws, so nothing is sent.
            if (accessToken.isValid() || webUrl.contains("/versions") ) {
                String bearerWithAccessToken = "Bearer " + accessToken.getAccessToken();
                conn.setRequestProperty("Authorization", bearerWithAccessToken);
            } else {
                handleAuthError(auth0LoginHelper, accessToken, webUrl);
            }
            conn.setUseCaches(false);
            // prepareConnection has an empty body here, so this call changes nothing on the
            // connection.
            prepareConnection(conn, param);

            // getOutputStream inside writeBody opens the connection itself, after which connect()
            // is ignored. For requests without a body, connect() is what opens it.
            writeBody(conn, param);
            conn.connect();
            ApiResponse apiResponse = readResponse(context, conn);
            Logger.debug(TAG, "executePostRequest END " + apiResponse);

            return apiResponse;
        } catch (HttpErrorException e) {
            Logger.error(TAG, e);
            throw e;
        } catch (IOException e) {
            Logger.error(TAG, e);
            // Connect, write and read failures, including timeouts, surface as an ApiException
            // with communication-error resources and the original cause attached.
            throw new ApiException(context.getString(2131821541), e, context.getString(2131821542));
        } catch (Exception e) {
            Logger.error(TAG, e);
            // ApiExceptions, such as the one from the network check, pass through as they are.
            // Every other exception is wrapped with the generic error resources.
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(context.getString(2131821534), e, context.getString(2131821535));
            }
        }
    }

    // HttpURLConnection に対してのレスポンス読み取り関数
    private ApiResponse readResponse(Context context, HttpURLConnection conn) throws IOException, ApiException {
        // Stays the returned value only in the authentication-message path, when building its
        // fixed error fails.
        ApiResponse apiResponse = new ApiResponse();
        // HttpURLConnection からの入力ストリーム
        InputStream is = null;
        BufferedReader br = null;

        // Retry-After ヘッダ
        long retryAfter = 0;
        try {
            int getResponseCode;
            String errorResponse;
            try {
                try {
                    // レスポンスコード
                    getResponseCode = conn.getResponseCode();

                    // Retry-After を読み込む
                    if (conn.getHeaderField("Retry-After") != null) {
                        // The header is read as whole seconds, so "5" gives 5. A non-numeric
                        // value, such as the HTTP-date form, throws NumberFormatException. No
                        // catch in this method handles that, so it reaches the catch-all in
                        // executeRequest or executeGet.
                        retryAfter = Long.parseLong(conn.getHeaderField("Retry-After"));
                    }

                    Logger.debug(TAG, "HTTP ResponseCode:" + getResponseCode);
                } catch (IOException e) {
                    // 例外時はレスポンスコードを再取得する
                    getResponseCode = conn.getResponseCode();
                    // Reached only when reading the status or the header threw IOException.
                    // Retry-After then stays 0, and a second failure of the unguarded retry above
                    // goes to the outer IOException handler.
                    Logger.debug(TAG, "Exception ResponseCode:" + getResponseCode);
                }
                // 入力ストリーム自体は body / error stream のどちらかのみ
                // Stringにまとめる
                StringBuilder responseBuilder = new StringBuilder();
                // When getInputStream throws FileNotFoundException, as it does for error statuses
                // such as 404, the body is read from the error stream instead. Other IOExceptions
                // go to the outer handler.
                try {
                    is = new BufferedInputStream(conn.getInputStream());
                } catch (FileNotFoundException e) {
                    Logger.error(TAG, e);
                    is = new BufferedInputStream(conn.getErrorStream());
                }
                // The body is decoded as UTF-8. readLine drops line terminators, so "a\nb" becomes
                // "ab". That is harmless for JSON but changes plain-text bodies.
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = br.readLine();
                while (line != null) {
                    responseBuilder.append(line);
                    line = br.readLine();
                }
                // 200、202、204 は正常とみなす
                if (getResponseCode == HttpURLConnection.HTTP_OK || getResponseCode == HttpURLConnection.HTTP_NO_CONTENT ||  getResponseCode == 202) {
                    apiResponse.setStatusCode(getResponseCode);
                    apiResponse.setBody(responseBuilder.toString());
                    apiResponse.setRetryAfter(retryAfter);
                    // onResponseHeaders has an empty body here, so this call has no effect.
                    onResponseHeaders(conn, conn.getHeaderFields(), responseBuilder.toString());
                } else {
                    // JSON パース
                    apiResponse = parseResponse(responseBuilder.toString());
                    // The status code travels in the exception, not in apiResponse, whose
                    // statusCode stays 0. If the error body is not JSON or lacks code or message,
                    // such as an HTML 500 page, parseResponse throws JSONException first. The
                    // caller then gets an ApiException with parse-error resources instead of an
                    // HttpErrorException.
                    throw new HttpErrorException(getResponseCode, apiResponse);
                }
                return apiResponse;
            } catch (JSONException e) {
                Logger.error(TAG, e);
                throw new ApiException(context.getString(2131821838), e, context.getString(2131821839));
            } catch (IOException e) {
                Logger.error(TAG, e);
                errorResponse = "No authentication challenges found";
                String errorResponse2 = "Received authentication challenge is null";
                // Only these two exact messages are converted. A null message or any other text
                // rethrows the IOException unchanged to the caller's communication-error handler.
                if (e.getMessage() == null || (!e.getMessage().equals(errorResponse) && !e.getMessage().equals(errorResponse2))) {
                    throw e;
                }
                try {
                    // This fixed error JSON is reported as HTTP 401 (HTTP_UNAUTHORIZED) so callers
                    // handle it like a server-side authentication failure.
                    errorResponse = "{\"code\":\"E-21291-T0102\",\"message\":\"認証処理に失敗しました。再度ログインしてください。ご迷惑をおかけし申し訳ございません。\"}";
                    String error = errorResponse;
                    apiResponse = parseResponse(error);
                    throw new HttpErrorException(HttpURLConnection.HTTP_UNAUTHORIZED, apiResponse);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
                return apiResponse;
            }
        } finally {
            // Closing the reader also closes the stream it wraps, so the second close is a no-op.
            // Each failure is only logged so it cannot replace the method's result or exception.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
        }
    }

    /**
     * parseResponse
     *
     * @param errorResponse String
     * @return ApiResponse
     * @throws JSONException JSONException
     */
    private ApiResponse parseResponse(String errorResponse) throws JSONException {
        Logger.debug(TAG, "analysisHttpResponse START");
        ApiResponse apiResponse = new ApiResponse();
        Logger.debug(TAG, "errorResponse: " + errorResponse);

        // An invalid document, or a missing code or message, throws JSONException to readResponse.
        // There it becomes an ApiException rather than an HttpErrorException.
        JSONObject resObj = new JSONObject(errorResponse);

        apiResponse.setCode(resObj.getString("code"));
        apiResponse.setMessage(resObj.getString("message"));
        // "extra" is optional. getJSONArray throws when the key is absent or is not an array, the
        // catch below logs it, and extra stays null.
        try {
            JSONArray extraObj = resObj.getJSONArray("extra");
            List<ApiResponse.ErrorDetail> extra = null;

            if (extraObj != null) {
                extra = new ArrayList<ApiResponse.ErrorDetail>();
                for (int i = 0; i < extraObj.length(); i++) {
                    JSONObject errObj = extraObj.getJSONObject(i);

                    ApiResponse.ErrorDetail errorDetail = new ApiResponse.ErrorDetail();
                    errorDetail.setKey(errObj.getString("err_key"));
                    errorDetail.setValue(errObj.getString("err_value"));
                    extra.add(errorDetail);
                }
            }
            // The list is stored only after every element parsed. With two elements where the
            // second lacks err_value, extra stays null rather than holding one item.
            apiResponse.setExtra(extra);
        } catch (Exception e) {
            Logger.debug(TAG, "analysisHttpResponse Exception: " + e);
        }
        Logger.debug(TAG, "analysisHttpResponse END");

        return apiResponse;
    }

    /**
     * prepareConnection
     *
     * @param conn HttpURLConnection
     * @param body String
     */
    private void prepareConnection(HttpURLConnection conn, String body)  {
    }

    /**
     * onResponseHeaders
     *
     * @param conn HttpURLConnection
     * @param headers Map<String, List<String>>
     * @param body String
     */
    private void onResponseHeaders(HttpURLConnection conn, Map<String, List<String>> headers, String body) {
    }

    /**
     * handleAuthError
     *
     * @param auth0LoginHelper Auth0LoginHelper
     * @param accessToken Auth0AccessToken
     * @param webUrl String
     * @throws HttpErrorException HttpErrorException
     */
    private void handleAuthError(Auth0LoginHelper auth0LoginHelper, Auth0AccessToken accessToken, String webUrl) throws HttpErrorException {
        Logger.debug(TAG, "An auth0Error exception occurred when calling the API : " + webUrl);
        ApiResponse apiResponse = new ApiResponse();
        // The login helper maps the token's stored exception to a title and message, which become
        // the code and message of the response.
        PanaAuth0Error panaAuth0Error = auth0LoginHelper.getCustomErrorByException(accessToken.getAuth0Exception());
        apiResponse.setCode(panaAuth0Error.getTitle());
        apiResponse.setMessage(panaAuth0Error.getMessage());
        // 2000 is not an HTTP status, so it cannot collide with any code readResponse passes on
        // from the server. This method never returns normally.
        throw new HttpErrorException(2000, apiResponse);
    }

    /**
     * writeBody
     *
     * @param conn HttpURLConnection
     * @param body String
     * @throws IOException IOException
     */
    private void writeBody(HttpURLConnection conn, String body) throws IOException {
        // A null body writes nothing and leaves opening the connection to connect(). A non-null
        // body needs setDoOutput(true), which executeRequest sets for PUT, POST, and DELETE with a
        // param.
        if (body != null) {
            OutputStreamWriter writer = null;
            try {
                OutputStream os = conn.getOutputStream();
                writer = new OutputStreamWriter(os, "UTF-8");
                BufferedWriter bw = new BufferedWriter(writer);
                bw.write(body);
                bw.flush();
                // This close also closes the writer and the socket stream. The finally block's
                // second close covers the case where write or flush threw first.
                bw.close();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * executePut
     *
     * @param context Context
     * @param webUrl String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected ApiResponse executePut(Context context, String webUrl, String param, HttpURLConnection conn) throws ApiException {
        return executeRequest(context, "PUT", webUrl, param, conn);
    }

    /**
     * executePost
     *
     * @param context Context
     * @param webUrl String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected ApiResponse executePost(Context context, String webUrl, String param, HttpURLConnection conn) throws ApiException {
        return executeRequest(context, "POST", webUrl, param, conn);
    }

    /**
     * executeDelete
     *
     * @param context Context
     * @param webUrl String
     * @param param String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected ApiResponse executeDelete(Context context, String webUrl, String param, HttpURLConnection conn) throws ApiException {
        // With a null param no body is written and no Content-Length is set, per the method check
        // in executeRequest.
        return executeRequest(context, "DELETE", webUrl, param, conn);
    }

    /**
     * executeGetRequest
     *
     * @param context Context
     * @param httpUri String
     * @param conn HttpURLConnection
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    protected ApiResponse executeGet(Context context, String httpUri, HttpURLConnection conn) throws ApiException {
        Logger.debug(TAG, "executeGetRequest START");
        Logger.info(TAG,"webAPI_URL = : " + httpUri);
        try {
            /*--- ネットワークアベイラブルチェック ---*/
            if (!isNetworkAvailable(context)) {
                throw new ApiException(context.getString(2131821539), context.getString(2131821540));
            }

            // Differs from executeRequest in that it never enables output, sets no Content-Length
            // and never writes a body.
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("X-Eolia-Date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "T" + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
            Auth0LoginHelper auth0LoginHelper = new Auth0LoginHelper(context);
            Auth0AccessToken accessToken = auth0LoginHelper.getAccessToken();
            Logger.debug(TAG, "accessToken isValid = " + accessToken.isValid());
            if (accessToken.isValid() || httpUri.contains("/versions")) {
                String bearerWithAccessToken = "Bearer " + accessToken.getAccessToken();
                conn.setRequestProperty("Authorization", bearerWithAccessToken);
            } else {
                handleAuthError(auth0LoginHelper, accessToken, httpUri);
            }
            // Setting the method after the headers is fine because nothing is sent until
            // connect().
            conn.setRequestMethod("GET");
            prepareConnection(conn, null);
            conn.connect();

            ApiResponse apiResponse = readResponse(context, conn);
            Logger.debug(TAG, "executeGetRequest END " + apiResponse);
            return apiResponse;
        } catch (HttpErrorException e) {
            Logger.error(TAG, e);
            throw e;
        } catch (IOException e) {
            Logger.error(TAG, e);
            throw new ApiException(context.getString(2131821541), e, context.getString(2131821542));
        } catch (Exception e) {
            Logger.error(TAG, e);
            if (e instanceof ApiException) {
                throw (ApiException) e;
            } else {
                throw new ApiException(context.getString(2131821534), e, context.getString(2131821535));
            }
        }
    }

    /**
     * cancel
     *
     * @param activity Activity
     */
    public void cancel(Activity activity) {
        try {
            // Works on the connection from this instance's latest openConnection, and also
            // releases the wake lock. A disconnect or release failure is swallowed.
            if (connection != null) {
                closeConnection(connection);
            }
        } catch (ApiException e) {
            // 切断時のエラーは無視する
        }
    }

    /**
     * get
     *
     * @param context Context
     * @param httpUri String
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    public ApiResponse get(Context context, String httpUri) throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(context, httpUri);
            // doGet receives the resolved absolute URL from conn.getURL(), so a relative httpUri
            // has already had the base prepended.
            ApiResponse ret = doGet(context, conn.getURL().toString(), conn);
            return ret;
        } catch (ApiException e) {
            Logger.error(TAG, e);
            throw e;
        } finally {
            // Runs on success and on failure so the wake lock taken in openConnection is released
            // if held.
            closeConnection(conn);
        }
    }

    /**
     * post
     *
     * @param context Context
     * @param httpUri String
     * @param param String
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    public ApiResponse post(Context context, String httpUri, String param) throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(context, httpUri);
            // Same open, delegate and close sequence as get, routed to the doPost hook.
            ApiResponse ret = doPost(context, conn.getURL().toString(), param, conn);
            return ret;
        } catch (ApiException e) {
            Logger.error(TAG, e);
            throw e;
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * put
     *
     * @param context Context
     * @param httpUri String
     * @param param String
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    public ApiResponse put(Context context, String httpUri, String param) throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(context, httpUri);
            // Same sequence, routed to the doPut hook.
            ApiResponse ret = doPut(context, conn.getURL().toString(), param, conn);
            return ret;
        } catch (ApiException e) {
            Logger.error(TAG, e);
            throw e;
        } finally {
            closeConnection(conn);
        }
    }

    /**
     * delete
     *
     * @param context Context
     * @param httpUri String
     * @param param String
     * @return ApiResponse
     * @throws ApiException ApiException
     */
    public ApiResponse delete(Context context, String httpUri, String param) throws ApiException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection(context, httpUri);
            // DELETE uses the deleteRequest hook instead of a do-prefixed one.
            ApiResponse ret = deleteRequest(context, conn.getURL().toString(), param, conn);
            return ret;

        } catch (ApiException e) {
            Logger.error(TAG, e);
            throw e;
        } finally {
            closeConnection(conn);
        }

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
    protected abstract ApiResponse deleteRequest(Context context, String httpUri, String param, HttpURLConnection conn) throws ApiException;

    // コネクション開く
    @SuppressLint("InvalidWakeLockTag")
    protected final synchronized HttpURLConnection openConnection(Context context, String webUrl) throws ApiException {
        Logger.debug(TAG, "init START");
        try {
            /*--- PowerManager.WakeLock ---*/
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off. It is acquired
            // with no timeout, so it is held until closeConnection releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushSetting");
            wakeLock.acquire();

            Logger.debug(TAG, "init END");
            // Cleared first so that if createConnection throws, the field no longer points at an
            // older connection for cancel to close.
            connection = null;

            return connection = this.createConnection(context, webUrl);
        } catch (Exception e) {
            Logger.error(TAG, e);
            String errorCode = "";
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                errorCode = apiException.errorCode;
            }
            // Only the message and error code are kept here; the cause is not attached.
            throw new ApiException(e.getMessage(), errorCode);
        }
    }

    protected final void closeConnection(HttpURLConnection conn) throws ApiException {
        Logger.debug(TAG, "end START");
        try {
            if (conn != null) {
                conn.disconnect();
            }
            // Uses the same monitor as openConnection, so a release cannot interleave with
            // openConnection replacing the wakeLock field. isHeld guards release, which throws a
            // RuntimeException on a reference-counted lock that is not held.
            synchronized (this) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
            Logger.debug(TAG, "end END");
        } catch (Exception e) {
            Logger.error(TAG, e);
            String errorCode = "";
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                errorCode = apiException.errorCode;
            }
            // As in openConnection, the cause is dropped and only the message and error code are
            // carried.
            throw new ApiException(e.getMessage(), errorCode);
        }
    }

    /**
     * getDefaultInstance
     *
     * @return ApiRequest
     */
    public static ApiRequest getDefaultInstance() {
        return DefaultApiRequest.getInstance();
    }

    /**
     * getPollingInstance
     *
     * @return ApiRequest
     */
    public static ApiRequest getPollingInstance() {
        // PollingApiRequest.get repeats a GET while the server answers 202, waiting Retry-After
        // seconds between tries for up to 50 retries.
        return PollingApiRequest.getInstance();
    }

    /**
     * isNetworkAvailable
     *
     * @param context Context
     * @return boolean
     */
    @SuppressWarnings("deprecation")
    protected boolean isNetworkAvailable(Context context) {
        Logger.debug(TAG, "isConnection START");

        ConnectivityManager ConnectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ConnectionManager.getActiveNetworkInfo();

        // True only when an active network exists and its type is Wi-Fi, mobile or WiMAX. No
        // active network gives null and false, and so does an active Ethernet or VPN type.
        boolean result = (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE || info.getType() == ConnectivityManager.TYPE_WIMAX);

        if (result) {
            Logger.debug(TAG, "isConnection END TRUE");
        } else {
            Logger.debug(TAG, "isConnection END FALSE");
        }
        return result;
    }
}
