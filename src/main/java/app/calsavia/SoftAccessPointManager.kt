package app.calsavia

import android.content.Context
import app.iot.IotModuleConnector
import app.iot.model.ConnectResult
import com.zennolor.onboardingmanager.iotModule.wifi.SoftAccessPointService
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Base of the SoftAP connector: the device's access point (SSID and password from the QR seed or
 * the fixed SSID), the link to it ([wifiAccess]) and its HTTP API over plain HTTP or HTTPS.
 */
abstract class SoftAccessPointManager(context: Context) : IotModuleConnector, WiFiModuleConnector {

    /** The module's API under one protocol; the calls go to the Retrofit service. */
    class Service(val protocol: String, api: SoftAccessPointService) : SoftAccessPointService by api

    companion object {
        /**
         * The module's address on its access point is not in the tree: a setting, pointing at this
         * machine unless set (system properties "softap.http.url" / "softap.https.url").
         */
        var httpBaseUrl: String = System.getProperty("softap.http.url") ?: "http://127.0.0.1/"
        var httpsBaseUrl: String = System.getProperty("softap.https.url") ?: "https://127.0.0.1/"

        /**
         * Each service gets its own OkHttpClient, and the scalars converter carries bodies as
         * plain strings.
         */
        private fun create(protocol: String, baseUrl: String) = Service(
            protocol,
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(SoftAccessPointService::class.java)
        )
    }

    val wifiAccess = WifiSoftApBinder(context)

    /** SSID of the device's access point. */
    var selectedSsid: String = ""

    /** Password of the device's access point. */
    var lastMessage: String = ""

    /**
     * Built on first use, so only a base URL set before then takes effect.
     */
    val httpService: Service by lazy { create("HTTP", httpBaseUrl) }
    val httpsService: Service by lazy { create("HTTPS", httpsBaseUrl) }
    /**
     * This initializer reads httpService while the object is built, so httpBaseUrl must be set
     * before construction; httpsService stays lazy.
     */
    var service: Service = httpService

    /** Joins the access point; [deviceFound] is not called on this link. */
    abstract fun connect2(isNetworkSpecified: Boolean, deviceFound: () -> Unit, completion: (ConnectResult) -> Unit)

    /**
     * autoConnect is passed on as isNetworkSpecified.
     */
    override fun connect(autoConnect: Boolean, deviceFound: () -> Unit, completion: (ConnectResult) -> Unit) =
        connect2(autoConnect, deviceFound, completion)
}
