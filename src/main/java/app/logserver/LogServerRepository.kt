/*
 * Turns a log body into JSON with Gson and posts it through one shared OkHttp client, then reports
 * the result to a callback asynchronously. getInstance creates that shared instance lazily under a
 * lock. sendLogData builds the request from the current url and apiKey and enqueues it. It turns a
 * network failure or the HTTP status into a LogServerCallResultType for the callback.
 */
package app.logserver

import com.google.gson.Gson
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.log.server.model.LogServerCallResult
import com.zennolor.onboardingmanager.log.server.model.LogServerCallResultType
import com.zennolor.onboardingmanager.log.server.model.SendLogDataBody
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends one onboarding log record to the log server, signed in with the user's access token.
 * The server's address and API key are not in the tree: they are settings (system properties
 * "logserver.url" and "logserver.apikey"), pointing at this machine unless set.
 */
class LogServerRepository private constructor(private val client: OkHttpClient) {

    /**
     * url and apiKey are mutable and are read on each send, so a change applies to every later
     * request.
     */
    companion object {
        var url: String = System.getProperty("logserver.url") ?: "http://127.0.0.1/log"
        var apiKey: String = System.getProperty("logserver.apikey") ?: ""

        /**
         * Volatile, so a thread that reads a non-null instance outside the lock sees a fully built
         * object.
         */
        @Volatile
        private var instance: LogServerRepository? = null

        fun getInstance(): LogServerRepository =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that race past the first
                // check from each creating a client.
                instance ?: LogServerRepository(OkHttpClient()).also { instance = it }
            }
    }

    fun sendLogData(accessToken: String, body: SendLogDataBody, callback: (LogServerCallResult) -> Unit) {
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $accessToken")
            .header("x-api-key", apiKey)
            .post(Gson().toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        // OkHttp calls either onFailure or onResponse on its own thread, so the callback runs once
        // per send and not on the caller's thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                OMUtility.writeLogE("SERVER_LOG", "sendLogData failed: $e")
                callback(LogServerCallResult(LogServerCallResultType.EXCEPTION))
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                // The body is never read, so the response is closed at once; the code has already
                // been copied, and isSuccessful depends only on that code.
                response.close()
                val type = when {
                    response.isSuccessful -> LogServerCallResultType.SUCCESS
                    // The branches are tested in order, so 401 and 403 win over the general 4xx
                    // branch: 404 gives REQUEST_ERROR, 503 gives SERVER_ERROR, and a 3xx code
                    // reaches ERROR.
                    code == 401 -> LogServerCallResultType.AUTH0_ERROR
                    code == 403 -> LogServerCallResultType.APIKEY_ERROR
                    code in 400..499 -> LogServerCallResultType.REQUEST_ERROR
                    code >= 500 -> LogServerCallResultType.SERVER_ERROR
                    else -> LogServerCallResultType.ERROR
                }
                // Only this path passes the status code; the failure path above has no code to
                // pass.
                callback(LogServerCallResult(type, code))
            }
        })
    }
}
